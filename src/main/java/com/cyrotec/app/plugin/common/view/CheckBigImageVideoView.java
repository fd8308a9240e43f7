package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.adapter.MyFragmentStatePagerAdapter;
import com.cyrotec.app.plugin.common.entity.VideoPicPreviewEntity;
import com.cyrotec.app.plugin.common.fragment.PhotoAlbumFragment;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * 大图或大视频预览组件
 */
public class CheckBigImageVideoView extends LinearLayout {
    /**
     * Set by setUpView. The page listener holds its own reference to the same list for the index
     * text and the download button.
     */
    @Nullable
    List<VideoPicPreviewEntity> entities;//数据源
    TextView indexText;//指示器：currentIndex/totalCount

    private ViewPager viewPager;

    private TextView contentText;
    private TextView locationText;
    @Nullable
    private FrameLayout container;
    /**
     * Zero-based; shown to the user as currentIndex + 1. The page listener updates it on every
     * swipe.
     */
    int currentIndex;//当前显示的图片的索引

    private TextView nameText;
    TextView focusText;

    private ImageView backView;
    ImageView downloadView;

    public RelativeLayout rl_photo_info;
    private View commentView;
    @Nullable
    private GestureDetector tapDetector;
    private GestureDetector gestureDetector;
    @Nullable
    List<Fragment> fragments;
    @Nullable
    String sourceType;
    @Nullable
    Subscription subscription;
    /**
     * Set in the save task's background step and cleared after the copy, so download taps in
     * between return early.
     */
    boolean saving;//是否正在保存图片，防止重复保存
    @Nullable
    private String ownerId;
    @Nullable
    private String coverUrl;
    @Nullable
    private String sourceId;
    @Nullable
    private String title;

    private boolean initialized = false;

    public CheckBigImageVideoView(Context context) {
        super(context);
        AppMethodBeat.i(3843);
        initViews();
        AppMethodBeat.o(3843);
    }

    public CheckBigImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppMethodBeat.i(3844);
        initViews();
        AppMethodBeat.o(3844);
    }

    /**
     * Runs from the constructors. gestureListener is a field initializer, so it is already
     * assigned when the detector is built here.
     */
    private void initViews() {
        AppMethodBeat.i(3845);
        inflate(getContext(), R.layout.view_common_photo_album_layout, this);
        viewPager = (ViewPager) findViewById(R.id.vp_photo_album);
        indexText = (TextView) findViewById(R.id.tv_photo_album_index);
        contentText = (TextView) findViewById(R.id.tv_photo_album_content);
        locationText = (TextView) findViewById(R.id.tv_photo_album_location);
        rl_photo_info = (RelativeLayout) findViewById(R.id.rl_photo_album_info);
        commentView = (View) findViewById(R.id.rl_comment);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(new CheckBigImageVideoView$1(this));
        downloadView = (ImageView) findViewById(R.id.iv_download);
        downloadView.setOnClickListener(new CheckBigImageVideoView$2(this));
        focusText = (TextView) findViewById(R.id.tv_focus);
        nameText = (TextView) findViewById(R.id.tv_name);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        AppMethodBeat.o(3845);
    }


    /**
     * Does nothing on a null or empty list. currentIndex must be a valid index into entities,
     * because it is read with get() below. The context must be a YmtPluginActivity for the
     * fragment manager cast.
     */
    public void setUpView(List<VideoPicPreviewEntity> entities, @Nullable String name, @Nullable String ownerId, boolean isFollowed,
                          @Nullable String content, @Nullable String location, int currentIndex, boolean fromGroup) {
        AppMethodBeat.i(3846);
        if (ListUtil.isEmpty(entities)) {
            AppMethodBeat.o(3846);
            return;
        }

        this.ownerId = ownerId;
        this.entities = entities;
        // Every optional view is made visible first, so a view hidden by an earlier call reappears
        // when this call has data for it.
        locationText.setVisibility(VISIBLE);
        contentText.setVisibility(VISIBLE);
        downloadView.setVisibility(VISIBLE);
        nameText.setVisibility(VISIBLE);
        focusText.setVisibility(VISIBLE);
        downloadView.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(location)) {
            locationText.setText(location);
        } else {
            locationText.setVisibility(GONE);
        }
        this.currentIndex = currentIndex;
        // For example, currentIndex 0 with 5 entities shows "1/5".
        indexText.setText((this.currentIndex + 1) + "/" + entities.size());

        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        } else {
            contentText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(name)) {

            // Names over 10 characters are cut to the first 10 plus "...", so a 12-character name
            // shows 10 characters and "...".
            String substring = (name.length() > 10) ? name.substring(0, 10) + "..." : name;

            nameText.setText(substring);

            if (TextUtils.isEmpty(ownerId)) {
                focusText.setVisibility(GONE);
            }

            // An owner who is already followed gets no follow button. Otherwise a click runs
            // addToPhoneBook.
            if (isFollowed) {
                focusText.setText("已关注");
                focusText.setVisibility(GONE);
            } else {
                focusText.setText("+关注");
                focusText.setOnClickListener(new CheckBigImageVideoView$4(this));
            }
        } else {
            nameText.setVisibility(GONE);
            focusText.setVisibility(GONE);
        }

        // 自己不显示关注
        if (ownerId != null && ownerId.equals(String.valueOf(UserInfoManager.getInstance().getUserId()))) {
            focusText.setVisibility(GONE);
        }

        // The list is reused and cleared so repeated calls do not keep pages from an earlier
        // entity list.
        if (fragments == null) {
            fragments = new ArrayList<>();
        } else {
            fragments.clear();
        }
        for (VideoPicPreviewEntity entity : entities) {
            // With a sourceType set, each page is built with it. For "business_circle" each page
            // is also tagged as video or picture by whether it has a video url.
            if (!TextUtils.isEmpty(sourceType)) {
                PhotoAlbumFragment fragment = PhotoAlbumFragment.getInstance(entity,sourceType, true);
                if("business_circle".equals(sourceType)){
                    fragment.setVideoKey(!TextUtils.isEmpty(entity.getV_url()) ? "business_video" : "business_big_pic" );
                }
                fragments.add(fragment);
            }else {
                fragments.add(PhotoAlbumFragment.getInstance(entity));
            }
        }

        MyFragmentStatePagerAdapter adapter = new MyFragmentStatePagerAdapter(((YmtPluginActivity) getContext())
                .getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new CheckBigImageVideoView$5(this, entities, fromGroup));
        viewPager.setCurrentItem(this.currentIndex);
        viewPager.setOffscreenPageLimit(1);
        // Download shows only for picture entries when fromGroup is true; video entries always
        // hide it. The page listener applies the same rule on each swipe.
        if (TextUtils.isEmpty(entities.get(this.currentIndex).getV_url())) {
            if (!fromGroup) {
                downloadView.setVisibility(GONE);
            }
        } else {
            downloadView.setVisibility(GONE);
        }
        AppMethodBeat.o(3846);
    }

    /**
     * The gesture detector sees every event before the children, so taps over the pager are still
     * detected. Its result is ignored and the event is always dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        AppMethodBeat.i(3847);
        if (gestureDetector.onTouchEvent(event)) {
        }
        boolean dispatched = super.dispatchTouchEvent(event);
        AppMethodBeat.o(3847);
        return dispatched;
    }


    private GestureDetector.OnGestureListener gestureListener = new CheckBigImageVideoView$3(this);


    /**
     * Does nothing without an ownerId. A non-numeric ownerId makes Long.parseLong throw. The
     * subscription is kept so the result callback can unsubscribe it.
     */
    final void addToPhoneBook() {
        AppMethodBeat.i(3848);
        CheckBigImageVideoView$6 callback = new CheckBigImageVideoView$6(this);
        if (!TextUtils.isEmpty(ownerId))
            subscription = PluginWorkHelper.addInPhoneBook(Long.parseLong(ownerId), "", callback, "", "");
        AppMethodBeat.o(3848);
    }

    public void onPauseVideo() {
        AppMethodBeat.i(3849);
        if (fragments != null && fragments.size() > currentIndex - 1) {
            fragments.get(currentIndex).setUserVisibleHint(false);
        }
        AppMethodBeat.o(3849);
    }

    public void onStartVideo() {
        AppMethodBeat.i(3850);
        if (fragments != null && fragments.size() > currentIndex - 1) {
            fragments.get(currentIndex).setUserVisibleHint(true);
        }
        AppMethodBeat.o(3850);
    }


    /**
     * Leaves viewPager null, so setUpView cannot run on this view afterwards.
     */
    public void destoryView() {
        AppMethodBeat.i(3851);
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        viewPager = null;
        AppMethodBeat.o(3851);
    }

    /**
     * Returns early while an earlier save is still running. The target folder is DCIM/Camera on
     * external storage.
     */
    final void saveToAlbum(String url) {
        AppMethodBeat.i(3852);
        if (saving) {
            AppMethodBeat.o(3852);
            return;
        }
        final String albumDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM +
                File.separator + "Camera" + File.separator;
        final Context context = getContext();
        new CheckBigImageVideoView$7(this, context, url, albumDir).execute();
        AppMethodBeat.o(3852);
    }
}
