/*
 * A three-level location picker (province, then city, then county) shown inside a sliding panel.
 * Provinces are requested with parent id 0, and tapping an entry requests that entry's children by
 * its id to fill the next ListView. When a level comes back empty, or a county is tapped, the
 * choice goes to the listener and to notifyFilter along with the joined names of the selected
 * levels. The selected* fields are shared by the async callbacks and by CityAdapter: callbacks
 * compare them by identity to drop replies for a selection that has since changed, and the adapter
 * compares them by equals to colour rows.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.api.SupplyApi;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.util.ListUtil;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.util.DisplayUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Static, so the province list is shared by every instance and requested until a request returns
 * provinces; later views reuse it without a new request.
 */
public class LocationSelectView extends PanelFilterView<SubLocationEntity> {
    /**
     * Null until the first non-empty province reply; the province click listener indexes straight
     * into it because the province adapter is built on this same list.
     */
    static List<SubLocationEntity> provinceList;
    /**
     * Cities of the last province whose reply had data; a later province with no cities does not
     * clear it, it only leaves the city list hidden.
     */
    @Nullable
    List<SubLocationEntity> cities;
    @Nullable
    List<SubLocationEntity> counties;
    /**
     * Compared by identity in loadCities to ignore late replies, and by equals in CityAdapter to
     * pick the highlighted row.
     */
    @Nullable
    private SubLocationEntity selectedProvince;
    private CityAdapter provinceAdapter;
    @Nullable
    CityAdapter cityAdapter;
    @Nullable
    CityAdapter countyAdapter;
    /**
     * Cleared together with selectedCounty when a province has no cities, so the joined text then
     * holds only the province name.
     */
    @Nullable
    SubLocationEntity selectedCity;
    @Nullable
    SubLocationEntity selectedCounty;
    private ListView provinceListView;
    ListView cityListView;
    ListView countyListView;
    @Nullable
    private OnSelectCityListener selectCityListener;

    private FrameLayout rootLayout;

    private FrameLayout panelContent;

    private LinearLayout panelHandle;

    Panel filterPanel;

    /**
     * initViews must run first because loadProvinces may touch filterPanel and provinceListView as
     * soon as a cached list exists.
     */
    public LocationSelectView(Context context) {
        super(context);
        initViews();
        loadProvinces();
    }

    private void loadProvinces() {
        // A non-null list means a request has already returned provinces, so the field is set
        // when the request answers rather than before it.
        if (provinceList == null) {
            // Parent id 0 asks for the top level, which here is treated as the province list.
            requestSublist(0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(response -> {
                        // An empty province reply closes the panel and ends the chain, so
                        // provinceList stays null and a later instance asks again.
                        if (!ListUtil.isEmpty(response.data)) {
                            return true;
                        } else {
                            ToastUtil.show("无位置信息");
                            filterPanel.setOpen(false, true);
                            return false;
                        }
                    })
                    .doOnNext(response -> {
                        // Stored as a new ArrayList copy of the reply data rather than the reply's
                        // own list.
                        provinceList = new ArrayList<>(response.data);
                    })
                    .subscribe(response -> {
                        showProvinces();
                    }, throwable -> throwable.printStackTrace());
        } else {
            showProvinces();
        }
    }

    /**
     * Errors show a toast and still reach the subscriber's error handler; replies flagged as
     * status errors are filtered out, so nothing downstream runs for them.
     */
    private Observable<SupplyApi.LocationSublistResponse> requestSublist(long pid) {
        return RxAPI.fetch(new SupplyApi.LocationSublistRequest(pid), this)
                .doOnError(throwable -> {
                    ToastUtil.show("位置信息请求失败");
                })
                .filter(response -> {
                    return !response.isStatusError();
                });
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        // Inflates the layout into this view, so the findViewById calls below search this view's
        // own children.
        inflate(getContext(), R.layout.view_bottom_location_select, this);
        rootLayout = findViewById(R.id.fl__root);
        filterPanel = findViewById(R.id.p_location_filter_drawer);
        panelContent = findViewById(R.id.fl_panel_content);
        provinceListView = findViewById(R.id.lv_location_filter_province);
        cityListView = findViewById(R.id.lv_location_filter_city);
        countyListView = findViewById(R.id.lv_location_filter_county);
        panelHandle = findViewById(R.id.ll_panel_handle);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Guards against a tap whose position is outside the cities list, which can happen
                // if the list and its adapter fall out of step.
                if (cities != null && cities.size() > position) {
                    selectCity(cities.get(position));
                }
            }
        });
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                selectProvince(provinceList.get(position));
            }
        });
        countyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (counties != null && counties.size() > position) {
                    selectCounty(counties.get(position));
                }
            }
        });
        // The default selector is hidden because the selected row is shown by the background set
        // in CityAdapter.getView.
        countyListView.setSelector(android.R.color.transparent);
        cityListView.setSelector(android.R.color.transparent);
    }

    /**
     * Builds a new adapter on the shared list each time and opens the panel animated once
     * provinces are ready.
     */
    final void showProvinces() {
        provinceAdapter = new CityAdapter(provinceList, getContext());
        provinceListView.setAdapter(provinceAdapter);
        filterPanel.setOpen(true, true);
    }

    private void selectProvince(SubLocationEntity p) {
        selectedProvince = p;
        // Redraws the province rows so the highlight moves to the new selection.
        provinceAdapter.notifyDataSetChanged();
        hideCountyList();
        loadCities(p);
        // loadCities has already made the city list visible for its slide-in; these two lines hide
        // it again until the reply for this province arrives.
        countyListView.setVisibility(View.GONE);
        cityListView.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideCountyList() {
        // Alpha 0 and disabled stop the old county rows from showing or taking taps; loadCounties
        // sets both back when a city has counties.
        countyListView.setAlpha(0);
        countyListView.setEnabled(false);
        countyListView.setVisibility(View.GONE);
    }

    /**
     * For a province "A", city "B" and no county, the listener gets the city entity and
     * notifyFilter gets "AB".
     */
    final void notifySelected(SubLocationEntity location) {
        if (selectCityListener != null) {
            selectCityListener.onSelect(location);
        }
        StringBuilder sb = new StringBuilder();
        if (selectedProvince != null && !TextUtils.isEmpty(selectedProvince.name)) {
            sb.append(selectedProvince.name);//省
        }
        if (selectedCity != null && !TextUtils.isEmpty(selectedCity.name)) {
            sb.append(selectedCity.name);//市
        }
        if (selectedCounty != null && !TextUtils.isEmpty(selectedCounty.name)) {
            sb.append(selectedCounty.name);//县
        }
        notifyFilter(sb.toString(), location);
    }

    private void loadCities(SubLocationEntity p) {
        // indexOf matches by equals; on a hit the list scrolls so the tapped row sits 10 px below
        // the top.
        int ix = provinceList.indexOf(p);
        if (ix != -1) {
            provinceListView.setSelectionFromTop(ix, 10);
        }

        showListWithAnimation(cityListView);

        requestSublist(p.id)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> {
                    // Drops the reply if another province was tapped while this request was in
                    // flight.
                    if (p != selectedProvince) {
                        return false;
                    }
                    if (!ListUtil.isEmpty(response.data)) {
                        return true;
                    } else {
                        // A province with no cities counts as the final choice, so the lower
                        // levels are cleared and the province itself is reported.
                        selectedCity = null;
                        selectedCounty = null;
                        notifySelected(p);
                        return false;
                    }
                })
                .map(response -> cities = response.data)
                .map(list -> {
                    cityAdapter = new CityAdapter(cities, getContext());
                    return cityAdapter;
                })
                .subscribe(adapter -> {
                    cityListView.setVisibility(VISIBLE);
                    cityListView.setAdapter(adapter);
                }, throwable -> throwable.printStackTrace());
    }

    final void selectCity(SubLocationEntity q) {
        selectedCity = q;
        if (cityAdapter != null) {
            cityAdapter.notifyDataSetChanged();
        }
        loadCounties(q);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadCounties(SubLocationEntity p) {
        // p is the selected city

        if (cities == null) {
            return;
        }

        int ix = cities.indexOf(p);
        if (ix != -1) {
            cityListView.setSelectionFromTop(ix, 10);
        }

        requestSublist(p.id)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(response -> {
                    // Ignores a late reply for a city that is no longer the selected one.
                    if (p != selectedCity) {
                        return false;
                    }
                    if (!ListUtil.isEmpty(response.data)) {
                        // Unlike the city list, the county list is shown only after its reply is
                        // known to contain data.
                        showListWithAnimation(countyListView);
                        countyListView.setAlpha(1);
                        countyListView.setEnabled(true);
                        return true;
                    } else {
                        // A city with no counties is reported as the final choice, so the text
                        // holds the province and city names.
                        selectedCounty = null;
                        notifySelected(p);
                        return false;
                    }
                })
                .map(response -> counties = response.data)
                .map(list -> {
                    countyAdapter = new CityAdapter(counties, getContext());
                    return countyAdapter;
                })
                .subscribe(adapter -> {
                    countyListView.setAdapter(adapter);
                }, throwable -> throwable.printStackTrace());
    }

    private void showListWithAnimation(ListView v) {
        v.setVisibility(View.VISIBLE);
        // Replays the slide-in on every call, including when the list is already visible.
        v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right));
    }

    /**
     * A county has no further level, so every county tap is reported at once.
     */
    final void selectCounty(SubLocationEntity r) {
        selectedCounty = r;
        notifySelected(r);
    }

    @Override
    public void open() {
        filterPanel.setOpen(true, true);
    }

    @Override
    public void close() {
        filterPanel.setOpen(false, true);
    }

    @Override
    public void setOnPanelListener(Panel.OnPanelListener listener) {
        filterPanel.setOnPanelListener(listener);
    }

    @Override
    protected Panel getPanelView() {
        return filterPanel;
    }

    @Override
    public void setCurrent(SubLocationEntity object) {
    }

    public void setOnSelectCityListener(OnSelectCityListener onSelectCityListener) {
        this.selectCityListener = onSelectCityListener;
    }

    public View getTotalView() {
        return rootLayout;
    }

    /**
     * Builds one row whose TextView has the id filter_tv, which CityAdapter.getView looks up on
     * recycled rows.
     */
    @Override
    protected View createLocationFilterItem() {
        LinearLayout layout = new LinearLayout(getContext());

        TextView tv = new TextView(getContext());
        tv.setId(R.id.filter_tv);
        tv.setTextSize(DisplayUtil.getTextSize(R.dimen.px_28));
        tv.setTextColor(getResources().getColor(R.color.color_333333));
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.px_24);
        int topBottomMargin = getResources().getDimensionPixelSize(R.dimen.px_32);

        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(tv);
        layout.setPadding(leftMargin, topBottomMargin, leftMargin, topBottomMargin);
        return layout;
    }

    public interface OnSelectCityListener {
        void onSelect(SubLocationEntity r);
    }

    /**
     * One adapter class serves all three levels, and it colours rows against the outer view's
     * current selections.
     */
    class CityAdapter extends YmtBaseAdapter<SubLocationEntity> {
        int itemIndex;

        public CityAdapter(List<SubLocationEntity> data, Context context) {
            super(data, context);
            itemIndex = itemIndex;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is given, so every property set below must be reset for
            // each row.
            if (convertView == null) {
                convertView = createLocationFilterItem();
            }
            SubLocationEntity entity = getItem(position);
            TextView tv = convertView.findViewById(R.id.filter_tv);
            tv.setText(entity.name);
            // Clears compound drawables because a recycled row may still carry a previous row's
            // state.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_24));
            // The checks run in the order province, city, county, so an entity equal to more than
            // one selection gets the colour of the first match.
            if (entity.equals(selectedProvince)) {
                convertView.setBackgroundResource(R.color.color_f3f3f3);
            } else if (entity.equals(selectedCity)) {
                convertView.setBackgroundResource(R.color.color_e5e5e5);
            } else if (entity.equals(selectedCounty)) {
                //do nothing
            } else {
                convertView.setBackgroundResource(android.R.color.transparent);
            }
            return convertView;
        }
    }
}
