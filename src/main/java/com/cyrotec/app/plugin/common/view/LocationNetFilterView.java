/*
 * Drives a two-level location picker shown in a panel: a grid lists the children of the current
 * location, and a row of breadcrumb tags lists the chain of locations opened so far. Tapping a
 * grid entry fetches that location's children through getLocation. If the location has children,
 * it is pushed onto the history and the grid is rebuilt. If it has none, the choice is reported
 * through notifyFilter. The working history and selection are committed to finalHistory and
 * savedSelected only when a filter is reported, and open() restores them from there. As a result,
 * browsing that was abandoned without a choice is discarded the next time the panel opens.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.api.SupplyApi;
import com.cyrotec.app.plugin.common.entity.LocationEntity;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
* 产地筛选
 */
public class LocationNetFilterView extends PanelFilterView<SubLocationEntity> {

    /**
     * Returned from getPanelView; looked up once in init, so it must be set before the parent
     * class asks for it.
     */
    private Panel panel;

    /**
     * Disabled while a location request is in flight and enabled again on success, on error, or on
     * a status-error response.
     */
    GridView gridView;
    /**
     * Backing list for the grid adapter; index 0 is always a synthetic head entry inserted by
     * getLocation, and the real children follow it.
     */
    @Nullable
    ArrayList<SubLocationEntity> subLocations ;
    /**
     * Working breadcrumb chain of opened locations, each one with children, in order from
     * outermost to innermost; entries are matched by name plus id to avoid duplicates.
     */
    @Nullable
    List<SubLocationEntity> history ;
    /**
     * Snapshot of history taken in notifyFilter, copied back into history in open().
     */
    @Nullable
    private List<SubLocationEntity> finalHistory ;
    /**
     * Shares the subLocations list, so it must be notified after that list changes.
     */
    @Nullable
    Adapter adapter;
    /**
     * Entry the user last tapped in the grid, or null after a breadcrumb tap; the adapter
     * highlights the grid item equal to it by name and id.
     */
    @Nullable
    SubLocationEntity selected ;
    /**
     * Copy of selected taken when a filter is reported; open() restores selected from it.
     */
    @Nullable
    private SubLocationEntity savedSelected ;
    private LinearLayout tagContainer;
    /**
     * Location whose children form the top level; a value of zero or less is reported as id 0 when
     * the head entry is tapped with empty history.
     */
    long rootId;
    @Nullable
    String rootName;
    /**
     * True once the last response had no child locations, false after a grid tap opens a level
     * that has children.
     */
    boolean isBottom;
    /**
     * Rebuilt by refreshTags to mirror history, then trimmed or extended by getLocationEntityList.
     */
    private List<LocationEntity> locationEntities = new ArrayList<>();
    /**
     * True only when the root request returned no children, in which case the head entry carries
     * rootName instead of 全部.
     */
    boolean isAddView = false;

    public LocationNetFilterView(Context context) {
        super(context);
        init();
    }

    @Override
    public void setCurrent(SubLocationEntity current) {
    }

    /**
     * 初始化控件
     */
    @SuppressLint("WrongViewCast")
    public void init() {
        // The lists are created before the adapter so that it and the grid share the same
        // subLocations instance.
        subLocations = new ArrayList<>();
        history = new ArrayList<>();
        finalHistory = new ArrayList<>() ;
        inflate(getContext(), R.layout.view_location_net_filter, this);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        gridView = (GridView) findViewById(R.id.gv_location_net);
        // Tapping the area outside the content closes the panel without reporting a selection.
        findViewById(R.id.fl_total).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored to avoid closing twice.
                if (XClickUtil.isFastDoubleClick(hashCode(),v)) {
                    return;
                }
                LocalLog.log(v);
                close(false);
            }
        });

        adapter = new Adapter(subLocations, getContext());
        tagContainer = (LinearLayout) findViewById(R.id.ll_location_tag_container);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Position 0 is the synthetic head entry: it selects the current level as a whole
                // and reports it immediately, without a new request.
                if (position == 0) {
                    //点击了【全部】 或【自己】
                    if (subLocations != null) {
                        selected = subLocations.get(position);
                    }
                    // With no breadcrumbs, the head reports the root: its name is rootName (or 全部
                    // when rootName is empty) if isAddView is set, otherwise 产地.
                    if (history == null || ListUtil.isEmpty(history)) {
                        SubLocationEntity subLocationEntity = new SubLocationEntity();
                        subLocationEntity.name = isAddView ? (TextUtils.isEmpty(rootName) ? "全部" : rootName) : "产地";
                        subLocationEntity.isAddView = isAddView;
                        subLocationEntity.id = rootId <= 0 ? 0 : rootId;
                        if (subLocationEntity.name != null) {
                            notifyFilter(subLocationEntity.name, subLocationEntity);
                        }
                    } else {
                        // With breadcrumbs, the head stands for the innermost opened location, so
                        // that crumb is reported instead of the head item.
                        SubLocationEntity subLocationEntity = history.get(history.size() - 1);
                        if (subLocationEntity.name != null) {
                            notifyFilter(subLocationEntity.name, subLocationEntity);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                if (subLocations != null) {
                    selected = subLocations.get(position);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Tapping a child that is already in the breadcrumb chain only updates the
                // highlight, so it is not fetched or pushed again.
                if (history != null) {
                    for (SubLocationEntity subLocation : history) {
                        if (selected != null && selected.name != null && selected.name.equals(subLocation.name) && selected.id == subLocation.id) {
                            //点击的是历史上选择的某个地址
                            return;
                        }
                    }
                }
                // Every other child is fetched; whether it is pushed or reported depends on
                // whether it has children.
                if (selected != null) {
                    //请求新的数据
                    getLocation(selected.id);
                }
            }
        });

    }


    /**
     * Stores the root and redraws the tags; no request is made until open() or a tap.
     */
    public void initFilterView(long rootId, String rootName) {
        this.rootId = rootId;
        this.rootName = rootName;
        refreshTags();
    }


    /**
     * Grid-tap entry point: the result may be pushed onto history, and a leaf is reported because
     * this is not the root request.
     */
    public void getLocation(long locationId) {
        getLocation(locationId, false,false);
    }

    /**
     * 请求地址
     *
     * @param locationId 地址ID
     * @param isFromTag  是否点击的面包屑
     * @param isRoot     是否在顶层
     */
    public void getLocation(final long locationId, final boolean isFromTag,final boolean isRoot) {
        // The filter step always returns true, so it serves only for its side effects.
        // Status-error and failed responses are already removed by requestLocations, so none of
        // these steps run for them.
        requestLocations(locationId).observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<SupplyApi.LocationSublistResponse, Boolean>() {
                    @Override
                    public Boolean call(SupplyApi.LocationSublistResponse locationSublistResponse) {
                        // Children exist: selected is pushed onto history unless the request came
                        // from a breadcrumb or an equal entry is already stored.
                        if (!ListUtil.isEmpty(locationSublistResponse.data)) {
                            /** 存在下级地址 */
                            if (selected != null) {
                                //不是点击的返回记录, 往历史中存
                                if (!isFromTag && history!=null) {
                                    boolean isLocationSaved = false;
                                    for (SubLocationEntity location : history) {
                                        if (selected != null && selected.name != null && selected.name.equals(location.name) && selected.id == location.id) {
                                            //表示已经保存过
                                            isLocationSaved = true;
                                        }
                                    }
                                    if (!isLocationSaved) {
                                        history.add(selected);
                                    }
                                }

                                // Tags are redrawn whenever selected is set, even for
                                // breadcrumb-driven requests, so that they match the trimmed
                                // history.
                                refreshTags();

                                if (history !=null) {
                                    LogUtil.logValues("supply sizer location history", history.toString());
                                }
                            }
                            // Breadcrumb requests leave isBottom as it was; only a grid drill-down
                            // clears it.
                            if (!isFromTag) {
                                isBottom = false;
                            }
                            LogUtil.logValues("isBottom", isBottom);
                            return true;
                        } else {
                            /** 不存在下级地址 */
                            if (selected != null && selected.name != null && !isRoot) {
                                notifyFilter(selected.name, selected);
                            }
                            // A leaf still falls through to doOnNext, so the grid is rebuilt
                            // around just the head entry when data is an empty list.
                            isBottom = true;
                            LogUtil.logValues("isBottom", isBottom);
                            return true;
                        }
                    }
                })
                .doOnNext(new Action1<SupplyApi.LocationSublistResponse>() {
                    @Override
                    public void call(SupplyApi.LocationSublistResponse locationSublistResponse) {
                        // The grid contents are replaced on every successful response, whether or
                        // not the level has children.
                        if (subLocations != null) {
                            subLocations.clear();
                        }
                        SubLocationEntity itemEntity = new SubLocationEntity();

                        // The head is named rootName only when the root itself has no children;
                        // every other level gets 全部.
                        if (isRoot && ListUtil.isEmpty(locationSublistResponse.data)) {
                            isAddView = true;
                            itemEntity.name = rootName;
                        } else {
                            isAddView = false;
                            itemEntity.name = "全部";
                        }
                        // The head carries the requested id, so tapping it at a deeper level
                        // refers to the level being shown.
                        itemEntity.id = locationId;
                        if (locationSublistResponse.data != null) {
                            // The head is inserted into the response list itself before copying;
                            // if data is null, subLocations stays empty.
                            locationSublistResponse.data.add(0, itemEntity);
                            if (subLocations != null) {
                                subLocations.addAll(locationSublistResponse.data);
                            }
                        }

                        if (adapter != null && subLocations != null) {
                            adapter.notifyDataSetChanged(subLocations);
                        }
                    }
                })

                .subscribe(new Action1<SupplyApi.LocationSublistResponse>() {
                    @Override
                    public void call(SupplyApi.LocationSublistResponse locationSublistResponse) {
                        // The parent's open runs only here, so the panel is shown only after a
                        // successful response.
                        gridView.setEnabled(true);
                        openSuper();
                    }
                }, new Action1<Throwable>() {
                    // Failures reach this action after requestLocations has already shown its
                    // toast and re-enabled the grid.
                    @Override
                    public void call(Throwable throwable) {
                        // 错误提示已在 requestLocations 中处理
                        LogUtil.logValues("location request error", throwable);
                    }
                });
    }


    /**
     * 刷新地址选择面包屑
     */
    final void refreshTags() {
        // The container is rebuilt from scratch on every call; when history is empty, only the
        // default placeholder tag is shown.
        tagContainer.removeAllViews();
        if (history == null) {
            return;
        }
        if (history.size() == 0) {
            TextView dafult = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_default_sizer_location_tag, tagContainer, false);
            tagContainer.addView(dafult);
        }

        // locationEntities is regenerated in step with the tags, one entry per history item.
        if (!locationEntities.isEmpty()) {
            locationEntities.clear();
        }

        for (int i = 0; i < history.size(); i++) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_supply_sizer_location_tag, tagContainer, false);

            final int index = i;
            String location = history.get(i).name;

            LocationEntity locationEntity = new LocationEntity();
            locationEntity.location_id = history.get(i).id;
            locationEntity.location_name = history.get(i).name;
            locationEntities.add(locationEntity);

            if (!TextUtils.isEmpty(location)) {
                // Names longer than four characters show their first three plus an ellipsis, so a
                // six-character name shows as three characters followed by "…".
                item.setText(location.length() > 4 ? (location.substring(0, 3) + "…") : location);
            }
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XClickUtil.isFastDoubleClick(hashCode(),v)) {
                        return;
                    }
                    LocalLog.log(v);
                    // Clearing selected stops the following response from pushing anything onto
                    // history.
                    selected = null;
                    if (history != null) {
                        // Keeps only the crumbs before the tapped one. For history [A, B, C],
                        // tapping B (index 1) leaves [A] and reloads A's children, the level from
                        // which B was chosen; tapping A leaves [] and reloads the root.
                        history = history.subList(0, index);
                    }
                    refreshTags();
                    if (history != null && history.size() > 0) {
                        getLocation(history.get(history.size() - 1).id, true, false);
                    } else {
                        getLocation(rootId, true, false);
                    }
                }
            });

            tagContainer.addView(item);
        }
    }

    /**
     * Builds the location chain to hand out, based on where selected sits among the crumbs.
     */
    public List<LocationEntity> getLocationEntityList() {
        int pos = -1;
        // The last crumb that matches selected by name and id wins; pos stays -1 if none matches.
        for (int i = 0; i < locationEntities.size(); i++) {
            if (selected != null && selected.name != null && selected.name.equals(locationEntities.get(i).location_name) && selected.id == locationEntities.get(i).location_id) {
                //当前选中项在面包屑中的位置
                pos = i;
            }
        }
        // For crumbs [A, B, C], a selected B (pos 1) trims the list to [A], and a selected C (the
        // last crumb) keeps all three.
        if (pos>=0 && pos<locationEntities.size()-1){
            locationEntities = locationEntities.subList(0, pos);
        }

        // A selection absent from the crumbs is appended, giving [A, B, C, selected]. A selected A
        // (pos 0) trims to an empty list, so it is added back and gives [A].
        if ((pos==-1 || ListUtil.isEmpty(locationEntities)) && selected != null){
            LocationEntity locationEntity = new LocationEntity();
            locationEntity.location_name = selected.name;
            locationEntity.location_id = selected.id;
            locationEntities.add(locationEntity);
        }
        return locationEntities;
    }

    @Override
    protected Panel getPanelView() {
        return panel;
    }

    /**
     * Discards unreported browsing by restoring history and selected from the last committed
     * snapshot, then reloads the innermost level; only the root reload is flagged as the root
     * request.
     */
    @Override
    public void open() {
        if(history != null && finalHistory != null) {
            LogUtil.logValues("hashCode",hashCode());
            LogUtil.logValues("finalhistory", finalHistory);
            LogUtil.logValues("history", history);
            history.clear() ;
            history.addAll(finalHistory);
            LogUtil.logValues("finalhistory", finalHistory);
            LogUtil.logValues("history", history);
        }
        // The selection is restored as a JSON round-trip copy, so later changes to selected do not
        // touch savedSelected.
        selected = savedSelected == null ? null : JsonHelper.fromJson(JsonHelper.toJson(savedSelected), SubLocationEntity.class) ;
        refreshTags();
        if (history != null && history.size() > 0) {
            getLocation(history.get(history.size() - 1).id, true, false);
        } else {
            getLocation(rootId, true, true);
        }
    }

    /**
     * The parent is notified first, including for a null location; the snapshot is taken only for
     * a non-null location.
     */
    @Override
    public void notifyFilter(String title, SubLocationEntity location){
        LogUtil.logValues("notify", location);
        super.notifyFilter(title, location) ;
        if(location == null) {
            return ;
        }
        // The current breadcrumbs become the state that open() will restore next time.
        if(finalHistory != null && history != null) {
            LogUtil.logValues("finalhistory", finalHistory);
            LogUtil.logValues("history", history);
            finalHistory.clear() ;
            finalHistory.addAll(history);
            LogUtil.logValues("finalhistory", finalHistory);
            LogUtil.logValues("history", history);
        }
        this.savedSelected = selected == null ? null : JsonHelper.fromJson(JsonHelper.toJson(selected), SubLocationEntity.class);
    }


    /**
     * Disables the grid before fetching. Request errors show a toast and re-enable the grid, and
     * status-error responses re-enable it and are dropped, so downstream steps see only good
     * responses.
     */
    private Observable<SupplyApi.LocationSublistResponse> requestLocations(long locationId) {
        //防止快速点击
        gridView.setEnabled(false);
        return RxAPI.fetch(new SupplyApi.LocationSublistRequest(locationId), LocationNetFilterView.this)
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show("位置信息请求失败");
                        gridView.setEnabled(true);
                    }
                }).filter(new Func1<SupplyApi.LocationSublistResponse, Boolean>() {
                    @Override
                    public Boolean call(SupplyApi.LocationSublistResponse sizerResponse) {
                        if (sizerResponse.isStatusError()) {
                            gridView.setEnabled(true);
                        }
                        return !sizerResponse.isStatusError();
                    }
                });
    }


    /**
     * 调用父类Open
     */
    private void openSuper(){
        // Needed because open() is overridden to load data first; this is called from
        // getLocation's subscriber once the data arrives.
        super.open();
    }


    /**
     * Renders subLocations in the grid, truncating long names and highlighting the entry equal to
     * selected.
     */
    class Adapter extends YmtBaseAdapter<SubLocationEntity> {


        public Adapter(List<SubLocationEntity> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_common_sizer_item, null);
                holder = new Holder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Assumes three columns: positions 2, 5, 8… are in the last column, so their divider
            // is hidden.
            boolean isRightBorder = (position + 1) % 3 == 0;

            holder.divider.setVisibility(isRightBorder ? View.GONE : View.VISIBLE);

            SubLocationEntity item = mList.get(position);
            if (!TextUtils.isEmpty(item.name)) {
                // Names longer than six characters show their first five plus an ellipsis; a name
                // of exactly six is shown in full.
                if (item.name.length() > 6) {
                    holder.nameView.setText(item.name.substring(0, 5) + "…");
                } else {
                    holder.nameView.setText(item.name);
                }
            }

            // Matches by both name and id, so the head entry and a child with the same id are told
            // apart by name.
            if (selected != null && selected.name != null && selected.name.equals(item.name) && selected.id == item.id) {
                holder.nameView.setBackgroundResource(R.color.color_e2e2e2);
                holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                holder.nameView.setBackgroundResource(R.color.color_ffffff);
                holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
            return convertView;
        }

        /**
         * Caches the item's views in the convertView tag so that recycled views skip the lookups.
         */
        class Holder {
            View root;
            TextView nameView;
            View divider;

            public Holder(View root) {
                this.root = root;
                nameView = (TextView) root.findViewById(R.id.tv_common_sizer_item);
                divider = root.findViewById(R.id.iv_common_sizer_item);
            }
        }
    }
}
