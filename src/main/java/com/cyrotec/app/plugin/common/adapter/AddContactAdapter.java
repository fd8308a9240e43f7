/*
 * Recycler adapter listing phone-book contacts that can be chosen for adding. Each row shows an
 * avatar, the name, recent news and a checkbox. Checking a box writes the choice into the contact
 * entity's checked field and then notifies the optional selection listener, which can read the
 * entities to see who is chosen. Tapping the avatar records a stat event and opens the user card
 * for that contact's customer id.
 */
package com.cyrotec.app.plugin.common.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyrotec.app.plugin.common.entity.PhoneBookUserEntity;
import com.cyrotec.app.plugin.common.interfaces.OnContactSelectListener;
import com.cyrotec.app.plugin.common.manager.ImageLoadManager;
import com.cyrotec.app.plugin.common.manager.PluginWorkHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.plugin.common.view.FirstNameImageView;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.basestyle.R;

import rx.functions.Action1;

/**
 * 添加人员
 */

public class AddContactAdapter extends BaseRecyclerViewAdapter {
    /**
     * Optional; set through setOnContactSelectListener and checked for null before each call.
     */
    @Nullable
    OnContactSelectListener listener;
    public AddContactAdapter(Context context, LinearLayoutManager layoutManager) {
        super(context, layoutManager);

    }

    @Override
    public RecyclerView.ViewHolder initViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout params are set explicitly on the next
        // line: full width, with height wrapped to the content.
        View v = LayoutInflater.from(context).inflate(R.layout.item_add_contact_layout, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void configViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every data item must be a PhoneBookUserEntity and every holder one created by
        // initViewHolder, or these casts throw.
        final PhoneBookUserEntity entity = (PhoneBookUserEntity) dataItemList.get(position);
        final ViewHolder holder1 = (ViewHolder) holder;
        holder1.nickNameView.setText(entity.name);
        holder1.descView.setText(entity.recent_news);
        // The default avatar is set first, so a reused row does not keep the previous contact's
        // image while the new one loads.
        holder1.avatarView.setImageResource(R.drawable.avatar_img);
        if (TextUtils.isEmpty(entity.avatar)) {
            // With no avatar URL, the first character of the name is shown, e.g. "Wang" gives "W";
            // a null or empty name gives an empty string.
            holder1.avatarView.setFirstName(entity.name != null && entity.name.length() > 0 ? entity.name.substring(0, 1) : "");
        } else {
            // If loading the avatar fails, the same first-character display is used as a fallback.
            ImageLoadManager.loadAvatar(context, entity.avatar, holder1.avatarView).onError(new Action1() {
                @Override
                public void call(Object o) {
                    holder1.avatarView.setFirstName(entity.name != null && entity.name.length() > 0 ? entity.name.substring(0, 1) : "");
                }
            });
        }

        holder1.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a tap that counts as a fast repeat for this listener's hash code and
                // view.
                if (XClickUtil.isFastDoubleClick(hashCode(), v)) {
                    return;
                }
                LocalLog.log(v);

                StatServiceUtil.trackEvent("daily_recommend_users", "item_click", "user_avatar", "", "");
                // Opens the card of this row's contact, using the entity captured when the row was
                // bound.
                PluginWorkHelper.showUserCard(entity.customer_id);
            }
        });
        // The box reflects entity.checked (0 means checked). The previous listener is detached
        // first, so binding does not update any entity.
        holder1.checkBox.setOnCheckedChangeListener(null);
        holder1.checkBox.setChecked(entity.checked == 0);
        holder1.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap on the box stores the new state before the listener runs, so onSelected
                // sees the updated entity.
                if (isChecked) {
                    entity.checked = 0;
                } else {
                    entity.checked = 1;
                }
                if (listener != null) {
                    listener.onSelected();
                }
            }
        });

    }

    /**
     * Holds the four views, each looked up once per inflated row, so binding does not search the
     * layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        FirstNameImageView avatarView;
        TextView nickNameView;
        TextView descView;
        CheckBox checkBox;
        public ViewHolder(View itemView) {
            super(itemView);
            avatarView = (FirstNameImageView) itemView.findViewById(R.id.item_avatar);
            nickNameView = (TextView) itemView.findViewById(R.id.tv_nick_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_add_contact);
        }
    }

    /**
     * Passing null stops selection callbacks.
     */
    public void setOnContactSelectListener(OnContactSelectListener listener) {
        this.listener = listener;
    }
}
