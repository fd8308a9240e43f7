/*
 * A search bar view: init inflates the layout, finds its child views, shows controls according to
 * the chosen style and wires click and text listeners that forward to listeners set by the host.
 * The text comes either from the EditText or, when that field is hidden, from a horizontal
 * RecyclerView of keyword chips held in keyWords and drawn by wordAdapter. The child view fields
 * stay null until init runs, so setters that touch views (setRightIcon, setIconTalkListener,
 * setHint, setText) need init first. showTalkInput must be set before init for the talk icon to
 * appear at the start.
 */
package com.cyrotec.app.plugin.common.ui.bar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.CommonRecyclerAdapter;
import com.cyrotec.app.plugin.common.entity.TitlesEntity;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.RecyclerViewHolderUtil;
import com.cyrotec.app.plugin.common.util.SizeUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

public class SearchBar extends LinearLayout {
    /**
     * Selects which controls init shows; the switch in init sets out what each constant changes.
     */
    public enum SearchBarStyle {
        A,
        B,
        C,
        D,
        E
    }

    /**
     * Receives the raw EditText text when the search button is tapped.
     */
    public interface OnSearchListener {
        public void onSearch(String keyword);
    }


    OnSearchListener searchListener;
    OnClickListener cancelListener;
    OnClickListener rightListener;
    OnClickListener iconTalkListener;

    EditText input;
    ImageView cancelIcon;
    ImageView talkIcon;
    private ImageView rightIcon;

    private View inputLayout;
    private LinearLayoutManager layoutManager;
    RecyclerView wordList;
    /**
     * The keyword list's touch listener records the touch-down point here and compares it on
     * ACTION_UP to tell a tap from a scroll.
     */
    float downX = 0;
    float downY = 0;

    public void setParentHandler(boolean parentHandler) {
        this.parentHandler = parentHandler;
    }

    //true:不需要调用activity的onBackPressed;false:自动调用
    boolean parentHandler = false;

    public SearchBar(Context context) {
        super(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * init reads this once for the initial talk icon, and the text watcher reads it every time the
     * text becomes empty.
     */
    boolean showTalkInput = false;

    /**
     * Styles B and E clear this; when false, updateClearIcon never shows the clear icon but still
     * hides the talk icon.
     */
    boolean clearable = true;
    /**
     * Backing list of the keyword chips; the methods that change it pass it to
     * wordAdapter.updateData afterwards so the chips redraw.
     */
    List<TitlesEntity> keyWords = new ArrayList<>();

    /**
     * Inflates the layout into this view, so it is meant to run once, before any other method that
     * touches child views.
     */
    public void init(SearchBarStyle style) {
        inflate(getContext(), R.layout.view_search_bar, this);
        ImageView backIcon = (ImageView) findViewById(R.id.iv_search_bar_back);
        inputLayout = findViewById(R.id.rl_search_input);
        input = (EditText) findViewById(R.id.et_search_bar);
        input.setMaxLines(1);
        cancelIcon = (ImageView) findViewById(R.id.iv_search_bar_input_icon_cancel);
        talkIcon = (ImageView) findViewById(R.id.iv_search_bar_input_icon_talk);
        final TextView searchButton = (TextView) findViewById(R.id.tv_search_bar_btn);
        // Only the exact role "seller" gets the seller button background; any other role gets the
        // default one.
        if (UserInfoManager.getInstance().getUserRole().equals("seller")) {
            searchButton.setBackgroundResource(R.drawable.shape_search_bar_btn_bg_seller);
        } else {
            searchButton.setBackgroundResource(R.drawable.shape_search_bar_btn_bg);
        }
        final TextView cancelText = (TextView) findViewById(R.id.tv_search_bar_cancel);
        rightIcon = (ImageView) findViewById(R.id.iv_search_bar_right);
        wordList = (RecyclerView) findViewById(R.id.ll_search_item);
        // Returning false leaves scrolling and child clicks to the RecyclerView; this listener
        // only adds a tap callback on top.
        wordList.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts only if the finger moved at most 5 pixels on each axis, e.g.
                    // down at (100, 40) and up at (104, 43) calls OnClick, while up at (110, 40)
                    // does not; the list must also have a nonzero id.
                    if (v.getId() != 0 && Math.abs(downX - event.getX()) <= 5
                            && Math.abs(downY - event.getY()) <= 5) {
                        if (keyWordCallBack != null) {
                            keyWordCallBack.OnClick();
                        }
                    }
                }

                return false;
            }
        });

        switch (style) {
            case A:
                searchButton.setVisibility(View.VISIBLE);
                break;
            case B:
                // Style B shows the right icon, turns off the clear icon and removes the key
                // listener, so the field cannot be typed into.
                rightIcon.setVisibility(View.VISIBLE);
                input.setKeyListener(null);
                clearable = false;
                break;
            case C:
                //无搜索按钮，只有一个取消
                cancelText.setVisibility(View.VISIBLE);
                break;
            case D:
                // Style D only widens the input's right margin; the cast requires the input's
                // parent in the inflated layout to be a RelativeLayout.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) input.getLayoutParams();
                lp.rightMargin = SizeUtil.px(R.dimen.px_28);
                break;
            case E:
                //关键词
                wordList.setVisibility(View.VISIBLE);
                input.setVisibility(View.GONE);
                wordList.setAdapter(wordAdapter);
                layoutManager = new LinearLayoutManager(getContext());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                wordList.setLayoutManager(layoutManager);
                rightIcon.setVisibility(View.VISIBLE);
                clearable = false;
                break;
        }

        // showTalkInput is read only once here, so setting it after init has no effect on the
        // initial icon.
        if (showTalkInput) {
            talkIcon.setVisibility(View.VISIBLE);
        }

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click handler first asks XClickUtil whether the click is a rapid repeat,
                // keyed by the anonymous listener's own hashCode and the view, and drops it if so.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (searchListener != null) {
                    // This sends the EditText text even in style E, where the field is hidden;
                    // getText would return the joined keywords instead.
                    searchListener.onSearch(input.getText().toString());
                }
            }
        });

        cancelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (cancelListener != null) cancelListener.onClick(cancelText);
            }
        });

        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                if (rightListener != null) rightListener.onClick(cancelText);
            }
        });

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                // The back listener always runs first; then, unless parentHandler is set, the back
                // press is posted to the handler so it runs after this click has finished.
                if (onBackListener != null) {
                    onBackListener.onBack();
                }
                if (parentHandler) return;
                YmtPluginApp.getHanler().post(new Runnable() {
                    @Override
                    public void run() {
                        // When the view's context is not an Activity, the app's current activity
                        // handles the back press instead.
                        if (getContext() instanceof Activity) {
                            ((Activity) getContext()).onBackPressed();
                        } else {
                            BaseYMTApp.getApp().getCurrentActivity().onBackPressed();
                        }
                    }
                });
            }
        });


        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the clear icon (if clearable) and hides the talk icon.
                // Empty text hides the clear icon and shows the talk icon only when showTalkInput
                // is true, binding its listener again.
                if (s != null && s.length() > 0) {
                    updateClearIcon();
                } else {
                    if (showTalkInput) {
                        cancelIcon.setVisibility(View.GONE);
                        talkIcon.setVisibility(View.VISIBLE);
                        if (iconTalkListener != null) talkIcon.setOnClickListener(iconTalkListener);
                    } else {
                        cancelIcon.setVisibility(View.GONE);
                        talkIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Binds a new clear listener on each call; clearing the input fires the text watcher, which
     * swaps the icons back.
     */
    final void updateClearIcon() {
        if (clearable) {
            cancelIcon.setVisibility(View.VISIBLE);
            cancelIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    if (input.getText().length() > 0) {
                        input.setText("");
                    }
                }
            });
        }
        talkIcon.setVisibility(View.GONE);
    }

    /**
     * Adds the watcher next to the internal one from init, which keeps running.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        input.addTextChangedListener(watcher);
    }

    public String getText() {
        // The input is hidden in style E, so the text then comes from the keyword chips.
        if (input.getVisibility() == GONE) {
            return getStringKeyWords();
        }
        return input.getText().toString();
    }

    public void setText(String text) {
        input.setText(text);
        // The text is read back from the field, so a length filter from setMaxLength may have cut
        // it short. The cursor moves to its end. Empty text skips this block, but the watcher
        // still updates the icons.
        String s = input.getText().toString();
        if (s != null && s.length() > 0) {
            updateClearIcon();
            input.setSelection(s.length());
        }
    }

    public void setShowTalkInput(boolean b) {
        this.showTalkInput = true;
    }

    public void setShowTalkInputNew(boolean showTalkInput) {
        this.showTalkInput = showTalkInput;
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
    }

    public void setSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setCancelListener(OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setRightListener(OnClickListener listener) {
        this.rightListener = listener;
    }

    public void setIconTalkListener(OnClickListener listener) {
        this.iconTalkListener = listener;
        // Binds at once so the icon works before any text change; the watcher binds the same
        // listener again whenever the text becomes empty.
        if (iconTalkListener != null) talkIcon.setOnClickListener(iconTalkListener);
    }

    public void setTalking(boolean talking) {
        // Toggles the talk icon's selected state, which a state-list drawable can draw
        // differently.
        talkIcon.setSelected(talking);
    }

    public EditText getInput() {
        return input;
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setMaxLength(int length) {
        if (input != null) {
            // Replaces any existing input filters with one length filter; before init the input is
            // null and the call does nothing.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        }
    }

    /**
     * Receives keyword-list events: a tap on the list, a tap on the first chip, and the removal of
     * a later chip.
     */
    KeyWordCallBack keyWordCallBack;

    public void setKeyWordCallBack(KeyWordCallBack keyWordCallBack) {
        this.keyWordCallBack = keyWordCallBack;
    }

    /**
     * Returns the live list, so a caller's changes show up after the next adapter update.
     */
    public List<TitlesEntity> getKeyWords() {
        return keyWords;
    }

    public String getStringKeyWords() {
        // Joins each keyword's word with single spaces and trims the ends, e.g. "apple" and "red"
        // give "apple red"; an empty or null list gives an empty string.
        StringBuilder keywordsResults = new StringBuilder();
        if (keyWords != null) {
            for (TitlesEntity entity : keyWords) {
                keywordsResults.append(entity.getWord()).append(" ");
            }
        }
        return keywordsResults.toString().trim();
    }

    public void addWordView(TitlesEntity word) {
        // Unlike the String overload, this neither skips null input nor scrolls to the new chip.
        if (keyWords == null) {
            keyWords = new ArrayList<>();
        }
        keyWords.add(word);
        if (wordAdapter != null) {
            wordAdapter.updateData(keyWords);
        }
    }

    public void addFirstWordView(String word, String wordType) {
        if (word != null) {
            // Replaces all chips with this single word; a null word leaves the existing list
            // unchanged.
            if (keyWords != null && !ListUtil.isEmpty(keyWords)) {
                keyWords.clear();
            }
            addWordView(word, wordType);
        }
    }

    public void addWordView(String word, String wordType) {
        if (word != null) {
            if (keyWords == null) {
                keyWords = new ArrayList<>();
            }
            keyWords.add(new TitlesEntity(word, wordType));
            if (wordAdapter != null) {
                wordAdapter.updateData(keyWords);
            }
            // The scroll is posted so it runs after the adapter update has laid out the new chip;
            // scrolling by Integer.MAX_VALUE moves the list to its far end.
            post(new Runnable() {
                @Override
                public void run() {
                    wordList.scrollBy(Integer.MAX_VALUE, 0);
                }
            });
        }
    }


    /**
     * A rolling hash of the joined keyword text: each step shifts the total left by 5, adds the
     * char code minus 96 and takes the remainder by 11113. For "ab" the steps give (0<<5)+1 = 1,
     * then (1<<5)+2 = 34. Chars below 96, such as the space between words, add a negative term,
     * and Java's remainder keeps the sign, so "a b" gives 1, then -32, then -1022.
     */
    public int keyword2Hash() {
        String founmatStr = getStringKeyWords();
        int chardigest = 0;
        char ca[] = founmatStr.toCharArray();
        for (int i = 0; i < founmatStr.length(); i++) {
            chardigest = ((chardigest << 5) + (((int) ca[i]) - 96)) % 11113;
        }
        return chardigest;
    }

    /**
     * Created when the field is initialised, before init runs, so style E can attach it; each
     * TitlesEntity becomes a chip with a close icon on the right.
     */
    CommonRecyclerAdapter wordAdapter = new CommonRecyclerAdapter(getContext()) {
        @Override
        protected int getLayouId() {
            return R.layout.item_search_word;
        }

        @Override
        protected void getItemView(RecyclerViewHolderUtil util, final int i) {
            final TitlesEntity item = (TitlesEntity) getItem(i);
            // Each chip gets a new wrap-content layout with a right gap of px_2.
            MarginLayoutParams childLayout = new MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                childLayout.setMargins(0, childLayout.topMargin, getContext().getResources().getDimensionPixelOffset(R.dimen.px_2), childLayout.bottomMargin);
            } else {
                childLayout.setMargins(0, childLayout.topMargin, getContext().getResources().getDimensionPixelOffset(R.dimen.px_2), childLayout.bottomMargin);
            }
            util.getView(R.id.rl_item).setLayoutParams(childLayout);
            TextView textView = (TextView) util.getView(R.id.tv_title);
            if (keyWords != null) {
                Drawable nav_up = getResources().getDrawable(R.drawable.icon_common_close);
                // setCompoundDrawables does not size the drawable, unlike its WithIntrinsicBounds
                // variant, so the bounds are set here first.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                textView.setCompoundDrawables(null, null, nav_up, null);
                textView.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.px_20), 0, getContext().getResources().getDimensionPixelOffset(R.dimen.px_11), 0);
            }

            if (item != null) {
                textView.setText(item.getWord() != null ? item.getWord() : "");
            }
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                        return;
                    }
                    // Tapping the only chip calls OnClickBack. Tapping the first of several chips
                    // calls OnClick. Tapping any later chip removes it and reports it, e.g.
                    // tapping B in [A, B] passes [A] and B to keyWordChangeListener. Only the
                    // removal case tracks the event when no callback is set.
                    if (i == 0 && keyWords != null && keyWords.size() == 1) {
                        if (keyWordCallBack != null) {
                            keyWordCallBack.OnClickBack();
                            StatServiceUtil.track(new String[]{"search_bar", "function", "position_" + i, "source", BaseYMTApp.getApp().getCurrentPageName()});
                        }
                    } else if (i == 0) {
                        if (keyWordCallBack != null) {
                            keyWordCallBack.OnClick();
                            StatServiceUtil.track(new String[]{"search_bar", "function", "position_" + i, "source", BaseYMTApp.getApp().getCurrentPageName()});
                        }
                    } else {
                        keyWords.remove(item);
                        wordAdapter.updateData(keyWords);
                        if (keyWordCallBack != null) {
                            keyWordCallBack.keyWordChangeListener(keyWords, item);
                        }
                        StatServiceUtil.track(new String[]{"search_bar", "function", "position_normal", "source", BaseYMTApp.getApp().getCurrentPageName()});
                    }
                }
            });
        }
    };


    public interface KeyWordCallBack {
        //删除keyword回调，及列表list，上一个操作item
        public void keyWordChangeListener(List<TitlesEntity> keyWords, TitlesEntity mcurrentItem);

        /**
         * Called for a tap on the keyword list itself and for a tap on the first of several chips.
         */
        public void OnClick();

        /**
         * Called when the only chip is tapped.
         */
        public void OnClickBack();
    }

    /**
     * Notified on each back tap that is not a rapid repeat, before the default back handling, even
     * when parentHandler suppresses that handling.
     */
    public interface IOnBackListener {
        public void onBack();
    }

    IOnBackListener onBackListener;

    public void setOnBackListener(IOnBackListener listener) {
        this.onBackListener = listener;
    }
}
