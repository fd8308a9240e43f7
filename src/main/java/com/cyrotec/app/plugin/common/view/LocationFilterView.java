/*
 * Shows a slide-out panel with up to three side-by-side lists (province, city, county) for picking
 * a location, each filled from the server through getLocation. Picking a row either opens the next
 * list or reports the choice through dispatchSelect, depending on filterLevel, whether the row is
 * the parent entry at index 0, and whether it is a leaf. Each fetched sublist gets its parent
 * prepended, so the first row of a list stands for "the whole parent". The selectedProvince,
 * selectedCity and selectedCounty fields decide both which responses are kept and which rows
 * CityAdapter highlights. The constructor inflates the views before loading provinces, and the
 * province list is cached statically across instances.
 */
package com.cyrotec.app.plugin.common.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.adapter.YmtBaseAdapter;
import com.cyrotec.app.plugin.common.api.SupplyApi;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.entity.SubLocationExt;
import com.cyrotec.app.plugin.common.listener.LocationListener;
import com.cyrotec.app.plugin.common.util.DialogHelper;
import com.cyrotec.app.plugin.common.util.XClickUtil;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

public class LocationFilterView extends PanelFilterView {
    /**
     * Shared by every instance: set once by the first successful province fetch (with the
     * synthetic "全国" entry, id 0, at index 0), then copied by later instances instead of fetching
     * again.
     */
    static List<SubLocationEntity> provinceCache;
    private LinearLayout panelHandle;
    private FrameLayout panelContent;
    ListView countyList;
    ListView cityList;
    private ListView provinceList;
    private Panel panel;
    /**
     * 以下变量用来记录全局数据
     */
    static List<SubLocationEntity> provinces;
    /**
     * Rebuilt by each showProvinces call; it stays null until the first province list arrives,
     * hence the null checks before notifyDataSetChanged.
     */
    private CityAdapter provinceAdapter;
    @Nullable
    CityAdapter cityAdapter;
    @Nullable
    CityAdapter countyAdapter;
    /**
     * Latest fetched city list with its parent province at index 0; null until the first city
     * response, which the click guard relies on.
     */
    @Nullable
    List<SubLocationEntity> cities;
    @Nullable
    List<SubLocationEntity> counties;
    private boolean normalLevel = true;    //标记变量，true表示正常显示省市区三级，false表示显示（省市）（直辖市、区县），在上面类中用来处理直辖市和非直辖市切换时选择级别的变化
    private int defaultFilterLevel = 1;    //过滤器级别，分为4个级别：1（只显示省级联动）、2（显示省、市两级联动）、3（显示省、市、区、县、乡、镇三级（四级）联动）、4（显示省、市两级（省级和直辖市）联动、和区、县、乡、镇两级联动）
    /**
     * Starts at 1, so only the province list is usable until setFilterLevel raises it.
     */
    private int filterLevel = defaultFilterLevel;                    //当前级别
    public static final int FILTER_PRIVINCE = 1;
    public static final int FILTER_CITY = 2;
    public static final int FILTER_COUNTY = 3;
    public static final int FILTER_ZHIXIASHI = 4;

    /**
     * initViews must run first because showProvinces, reached from loadProvinces, uses
     * provinceList and panel.
     */
    public LocationFilterView(Context context) {
        super(context);
        initViews();
        loadProvinces();
    }

    /**
     * On a cache miss, fetches the children of id 0 and prepends "全国". For example, 34 returned
     * rows become a 35-row list. On a hit, the list is refilled from the cache without a request.
     */
    private void loadProvinces() {
        provinces = new ArrayList<>();
        if (provinceCache == null) {//如果省份信息还没存入缓存，则先获取省份，否则读取缓存中的省份信息
            getLocation(0L, new LocationListener() {
                @Override
                public void locationCallBack(List<SubLocationEntity> cityList) {
                    SubLocationEntity allProvinceItem = new SubLocationEntity();
                    allProvinceItem.setName("全国");
                    allProvinceItem.setId(0L);
                    cityList.add(0, allProvinceItem);
                    provinceCache = cityList;
                    // A separate copy, so changes to provinces do not reach the cached list.
                    provinces = new ArrayList<>(provinceCache);
                    showProvinces();
                }
            });
        } else {
            provinces.clear();
            provinces.addAll(provinceCache);
            showProvinces();
        }

    }

    /**
     * Looks up the panel and the three lists from the inflated layout and wires their clicks. Each
     * handler ignores a fast repeated click before doing anything.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        inflate(getContext(), R.layout.view_location_filter, this);
        panel = (Panel) findViewById(R.id.p_location_filter_drawer);
        panelContent = (FrameLayout) findViewById(R.id.fl_panel_content);
        provinceList = (ListView) findViewById(R.id.lv_location_filter_province);
        cityList = (ListView) findViewById(R.id.lv_location_filter_city);
        countyList = (ListView) findViewById(R.id.lv_location_filter_county);
        panelHandle = (LinearLayout) findViewById(R.id.ll_panel_handle);
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                // Skips the click when no city list has been loaded yet or the position is outside
                // it.
                if (cities != null && cities.size() > position) {
                    onCitySelected(cities.get(position));
                }
            }
        });
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                onProvinceSelected(provinces.get(position));
            }
        });
        countyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (counties != null && counties.size() > position) {
                    onCountySelected(counties.get(position));
                }
            }
        });
        // Selection is shown by the backgrounds CityAdapter sets, so the default list selector is
        // turned off.
        countyList.setSelector(android.R.color.transparent);
        cityList.setSelector(android.R.color.transparent);
    }

    /**
     * Opens the panel with animation each time the province list is rebuilt.
     */
    final void showProvinces() {
        this.provinceAdapter = new CityAdapter(provinces, getContext(), FILTER_PRIVINCE);
        provinceList.setAdapter(provinceAdapter);
        panel.setOpen(true, true);
    }


    @Nullable
    private SubLocationEntity selectedProvince;
    @Nullable
    private SubLocationEntity selectedCity;
    @Nullable
    private SubLocationEntity selectedCounty;

    /**
     * Restores a previous selection by choosing a level, then reloading the lists above it.
     * Example: a level-2 city while a province is already selected reloads that province's cities
     * and then the city's counties. Level 3 or deeper works only if a province and a city are
     * already selected; otherwise every selection is cleared. Each load checks filterLevel on its
     * own.
     */
    public void setCurrentLocation(SubLocationEntity currentLocation) {
        // A null location or id 0 (the "全国" entry) clears all three selections and hides the lower
        // lists.
        if (currentLocation == null || currentLocation.id == 0) {
            selectedProvince = null;
            selectedCity = null;
            selectedCounty = null;
            if (provinceAdapter != null) provinceAdapter.notifyDataSetChanged();
            cityList.setVisibility(View.GONE);
            countyList.setVisibility(View.GONE);
            return;
        }
        int level = currentLocation.level;
        // Applied before the level switch, so a municipality's child is treated as the level
        // above. The isForeign branch is only tried when this one is false.
        if (isMunicipality(currentLocation)) {
            level = level - 1;  //如果是直辖市，则直辖市的子集和省的子集属于同一级别，故自身级别减一
        } else if (isForeign(currentLocation)) {
            level = 2;
        }
        if (level == 1) {
            selectedProvince = currentLocation;
            loadCities(currentLocation);
            hideCountyList();
        } else if (level == 2) {
            selectedCity = currentLocation;
            if (selectedProvince != null) loadCities(selectedProvince);
            loadCounties(currentLocation);
        } else {
            selectedCounty = currentLocation;
            if (selectedCity != null && selectedProvince != null) {
                loadCities(selectedProvince);
                loadCounties(selectedCity);
            } else {
                selectedProvince = null;
                selectedCity = null;
                selectedCounty = null;
                if (provinceAdapter != null) provinceAdapter.notifyDataSetChanged();
                cityList.setVisibility(View.GONE);
                countyList.setVisibility(View.GONE);
            }
        }
    }

    private boolean isForeign(SubLocationEntity currentLocation) {
        return !currentLocation.country_code.equals("CN");
    }

    /**
     * With a province-only filter, or the "全国" row picked, the choice is reported at once and the
     * lower lists are hidden. Otherwise the province becomes selected, its row is redrawn
     * highlighted, and its cities are fetched.
     */
    final void onProvinceSelected(SubLocationEntity location) {
        if (filterLevel == FILTER_PRIVINCE || (location.getId() == 0L)) {//如果允许筛选级别是省级或者所选省为全国，则直接显示点击结果
            cityList.setVisibility(View.GONE);
            hideCountyList();
            selectedProvince = location;
            dispatchSelect(location);
            return;
        }
        selectedProvince = location;
        provinceAdapter.notifyDataSetChanged();
        hideCountyList();
        loadCities(location);
        countyList.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideCountyList() {
        // Zero alpha and disabled, as well as GONE; loadCounties sets alpha 1 and re-enables the
        // list before showing it again.
        countyList.setAlpha(0);
        countyList.setEnabled(false);
        countyList.setVisibility(View.GONE);
    }

    /**
     * The listener is called for every dispatch, but notifyFilter is only called when the location
     * and its name are non-null.
     */
    private void dispatchSelect(SubLocationEntity location) {

        if (selectCityListener != null)
            selectCityListener.onSelect(location);
        if (null != location && null != location.getName())
            notifyFilter(location.getName(), location);
    }

    /**
     * show the city list
     *
     * @param parentLocation parent of the cities
     */
    private void loadCities(final SubLocationEntity parentLocation) {
        // Does nothing unless filterLevel is above province level.
        if (!hasCityLevel()) {
            return;
        }
        // indexOf uses equals; when found, the province list scrolls so that row sits 10 px from
        // the top.
        int position = provinces.indexOf(parentLocation);
        if (position != -1) {
            final int offset = 10;
            provinceList.setSelectionFromTop(position, offset);
        }
        showList(cityList);
        getLocation(parentLocation.id, new LocationListener() {
            @Override
            public void locationCallBack(List<SubLocationEntity> locations) {
                // Reference check against the current selection: if another province was picked
                // before this response arrived, the stale list is dropped.
                if (parentLocation != selectedProvince) {
                    return;
                }
                // The response list itself is kept, and the parent is inserted at index 0 so the
                // first row means "all of this province".
                cities = locations;
                //首项放入上级地区本身
                cities.add(0, parentLocation);
                cityAdapter = new CityAdapter(cities, getContext(), FILTER_CITY);
                cityList.setAdapter(cityAdapter);
            }
        });
    }

    private boolean hasCityLevel() {
        return filterLevel > FILTER_PRIVINCE;
    }

    /**
     * Opens counties only when the filter goes deeper than city, the row is not the province entry
     * at index 0, the municipality is not hidden, and is_leaf is not 1. Example: clicking index 0
     * (the province itself) always dispatches the province.
     */
    final void onCitySelected(SubLocationEntity city) {
        if (filterLevel != FILTER_CITY && city != selectedProvince && !isMunicipalityHidden(city) && city.is_leaf != 1) {
            //如果可选最高级别不是市级，且所选城市不是当前省本身，且不是直辖市（隐藏状态），且不是末级地区，则显示下一级城市列表
            selectedCity = city;
            if (cityAdapter != null) cityAdapter.notifyDataSetChanged();
            loadCounties(city);
        } else {
            dispatchSelect(city);
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)

    /**
     * show the county list
     *
     * @param parentLocation parent of the counties
     */
    private void loadCounties(final SubLocationEntity parentLocation) {
        // Returns without fetching when the filter stops above county level, no city list exists
        // yet, or either location check holds.
        if (!hasCountyLevel() || isMunicipality(parentLocation) || cities == null || isForeign(parentLocation)) {
            return;
        }
        // Keeps the chosen city 10 px from the top of the city list when it is found there.
        int position = cities.indexOf(parentLocation);
        if (position != -1) {
            final int offset = 10;
            cityList.setSelectionFromTop(position, offset);
        }
        showList(countyList);
        countyList.setAlpha(1);
        countyList.setEnabled(true);
        getLocation(parentLocation.id, new LocationListener() {
            @Override
            public void locationCallBack(List<SubLocationEntity> cityList) {
                // Drops the response if the selected city changed while it was in flight.
                if (parentLocation != selectedCity) {
                    return;
                }
                // Same layout as the city list: the parent city is inserted at index 0 as the
                // "all" row.
                counties = cityList;
                //首项放入上级地区本身
                counties.add(0, parentLocation);
                countyAdapter = new CityAdapter(counties, getContext(), FILTER_COUNTY);
                countyList.setAdapter(countyAdapter);
            }
        });
    }

    private boolean hasCountyLevel() {
        return filterLevel > FILTER_CITY;
    }

    /**
     * True only after setFilterLevel(FILTER_ZHIXIASHI) has cleared normalLevel.
     */
    private boolean isMunicipalityHidden(SubLocationEntity city) {
        return !normalLevel && isMunicipality(city);
    }

    private boolean isMunicipality(SubLocationEntity city) {
        // Decided only from selectedProvince, true for ids 1 through 4; false while no province
        // is selected.
        return selectedProvince != null && selectedProvince.getId() != 0L
                && selectedProvince.getId() <= 4L;
    }

    /**
     * Makes the list visible and slides it in from the right on every call, even if it was already
     * shown.
     */
    private void showList(ListView list) {
        list.setVisibility(VISIBLE);
        list.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_right));
    }

    /**
     * Records the county so CityAdapter highlights it, then reports it; there is no deeper list to
     * open.
     */
    final void onCountySelected(SubLocationEntity selectedCounty) {
        this.selectedCounty = selectedCounty;
        dispatchSelect(selectedCounty);
    }

    @Override
    public void open() {
        panel.setOpen(true, true);
    }

    @Override
    public void close() {
        panel.setOpen(false, true);
    }

    /**
     * 设置可供选择的级别，1（只显示省级联动）、2（显示省、市两级联动）、3（显示省、市、区三级联动）
     */
    public LocationFilterView setFilterLevel(int filterLevel) {
        // FILTER_ZHIXIASHI is stored as FILTER_COUNTY with normalLevel cleared, so hasCountyLevel
        // is true but isMunicipalityHidden can end city drilling.
        if (filterLevel == FILTER_ZHIXIASHI) {//如果可选最高级别是FILTER_ZHIXIASHI，则级别计为3（省、市、区级联动，实际只显示了省、市两级，区级从服务器端获取的直辖市的子集），同时将normalLevel设为false表明此时显示的是省直辖市两级
            this.filterLevel = FILTER_COUNTY;
            normalLevel = false;
        } else {
            this.filterLevel = filterLevel;
        }
        // Tests the argument, not the stored field, so passing 3 or 4 changes no list visibility
        // here.
        if (filterLevel == FILTER_PRIVINCE) {
            cityList.setVisibility(View.GONE);
        } else if (filterLevel == FILTER_CITY) {
            hideCountyList();
        }
        return this;
    }

    @Override
    public void setOnPanelListener(Panel.OnPanelListener onPanelListener) {
        panel.setOnPanelListener(onPanelListener);
    }

    @Override
    protected Panel getPanelView() {
        return panel;
    }

    @Override
    public void setCurrent(Object location) {
        // The cast fails with ClassCastException for any non-null object that is not a
        // SubLocationEntity.
        setCurrent((SubLocationEntity) location);
    }

    /**
     * 设置当前位置默认显示
     */

    public void setCurrent(SubLocationEntity location) {
        // Unlike setCurrentLocation, null is ignored here instead of clearing the selection.
        if (location != null)
            setCurrentLocation(location);
    }

    //为了兼容Panel自身的listener写的一个自定义的监听
    public interface OnSelectCityListener {
        void onSelect(SubLocationEntity location);
    }

    @Nullable
    private LocationFilterView.OnSelectCityListener selectCityListener;

    public void setOnSelectCityListener(LocationFilterView.OnSelectCityListener listener) {
        this.selectCityListener = listener;
    }

    /**
     * Shows a progress dialog on the current activity, then fetches the children of id. On success
     * with a good status and non-null data, it closes the dialog and calls the listener. On a
     * status error or null data, it closes the dialog and does not call the listener. On a request
     * failure, it closes the dialog and shows a toast.
     */
    public void getLocation(long id, final LocationListener listener) {
        DialogHelper.showProgressDialog(BaseYMTApp.getApp().getCurrentActivity());
        API.fetch(new SupplyApi.LocationSublistRequest(id), new APICallback<SupplyApi.LocationSublistResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, SupplyApi.LocationSublistResponse response) {
                DialogHelper.dismissProgressDialog();
                if (!response.isStatusError() && response.data != null) {
                    listener.locationCallBack(response.data);
                }
            }

            @Override
            public void failedResponse(int code, String message, Header[] headers) {
                super.failedResponse(code, message, headers);
                DialogHelper.dismissProgressDialog();
                ToastUtil.show("位置信息请求失败");
            }
        }, YmtPluginApp.getInstance().getCurrentStagPage());
    }


    /**
     * An inner class, so getView reads the outer view's selectedProvince, selectedCity and
     * selectedCounty on every redraw.
     */
    private class CityAdapter extends YmtBaseAdapter<SubLocationEntity> {

        /**
         * Which list the adapter feeds (1 province, 2 city, 3 county); it picks the "all" label
         * for the parent row.
         */
        int type;

        /**
         * @param list
         * @param context
         * @param type    1：表示省级列表，2：市级列表，3：区级列表
         */
        public CityAdapter(List<SubLocationEntity> list, Context context, int type) {
            super(list, context);
            this.type = type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled, so every property set below must be reset for each position.
                convertView = createLocationFilterItem();
            }
            SubLocationEntity location = getItem(position);
            TextView tv = (TextView) convertView.findViewById(R.id.filter_tv);
            if (location.getName() != null) tv.setText(location.getName());
            // Clears any icon left by a recycled row before the optional new-tip icon is added.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            tv.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.px_24));
            if (location instanceof SubLocationExt && ((SubLocationExt) location).is_version) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_new_tip, 0);
            }
            // Checked in order province, city, county, so the first match wins. In the city list
            // the index-0 parent equals selectedProvince, and its label depends on id. Above
            // 764340 shows "全部"; 32 to 764340 shows "全区"; 5 to 31 shows "全省"; 4 or less shows
            // "全市". For example, id 10 shows "全省".
            if (selectedProvince != null && location.equals(selectedProvince)) {
                convertView.setBackgroundResource(R.color.color_f3f3f3);
                if (type == FILTER_CITY) {
                    if (location.getId() > 764340L) {
                        tv.setText("全部");
                    } else if (location.getId() > 31L) {
                        tv.setText("全区");
                    } else if (location.getId() > 4L) {
                        tv.setText("全省");
                    } else {
                        tv.setText("全市");
                    }
                }
            } else if (selectedCity != null && location.equals(selectedCity)) {
                convertView.setBackgroundResource(R.color.color_e5e5e5);
                // In the county list, index 0 is the selected city itself, so it is relabelled
                // "全市".
                if (type == 3) {
                    tv.setText("全市");
                }
            } else if (selectedCounty != null && location.equals(selectedCounty)) {
                convertView.setBackgroundResource(R.color.color_e5e5e5);
            } else {
                // Resets the background so a recycled row does not keep an earlier highlight.
                convertView.setBackgroundResource(android.R.color.transparent);
            }

            return convertView;
        }
    }
}
