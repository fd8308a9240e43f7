/*
 * Synchronous category lookups that each build one CategoryApi request, tag it with the current
 * stag page and unpack the result. The two map methods group products by group title and return an
 * empty map on any failure. The list methods return null on failure, except the two sub-list
 * queries, which return an empty list. Most list methods write the queried parent id into each
 * product's upid before returning.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.API;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.CategoryApi;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.ProductGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static category lookups. Each API.fetchSync call here returns its response directly, so every method
 * waits for the network before returning.
 */
public class CategoryFetchManager {
    //作物-3级品种,2级品种
    public static Map<String, List<Product>> queryThreeProductWithSecondName(String categoryId) {
        // LinkedHashMap keeps groups in response order; a repeated title replaces the earlier
        // group's list under that key.
        Map<String, List<Product>> _threeProductWithSecondName = new LinkedHashMap<>();
        // A null or non-numeric categoryId throws NumberFormatException before any request is
        // made.
        CategoryApi.ProductMapResponse response = API.fetchSync(new CategoryApi.ProductMapRequest(Long.valueOf(categoryId)), YmtPluginApp.getInstance().getCurrentStagPage());
        if (response != null
                && !response.isStatusError()
                && response.result != null) {
            for (ProductGroup productGroup : response.result) {
                List<Product> child = new ArrayList<>();
                // Copies the product references into a new list, so the map does not share the
                // response's list object.
                child.addAll(productGroup.products);
                _threeProductWithSecondName.put(productGroup.title, child);
            }
        }
        return _threeProductWithSecondName;
    }

    public static Map<String, List<Product>> queryAllLevel1Category() {
        Map<String, List<Product>> _twoProductWithFirstName = new LinkedHashMap<>();
        // Same unpacking as queryThreeProductWithSecondName, with category id 0.
        CategoryApi.ProductMapResponse response = API.fetchSync(new CategoryApi.ProductMapRequest(Long.valueOf(0)), YmtPluginApp.getInstance().getCurrentStagPage());
        if (response != null
                && !response.isStatusError()
                && response.result != null) {
            for (ProductGroup productGroup : response.result) {
                List<Product> child = new ArrayList<>();
                child.addAll(productGroup.products);
                _twoProductWithFirstName.put(productGroup.title, child);
            }
        }
        return _twoProductWithFirstName;
    }

    /**
     * 获取  二级分类
     */
    @Nullable
    public static List<Product> querySecondLevelCategoriesByUpid(long upid) {
        CategoryApi.FirstSecondListResponse firstSecondListResponse = API.fetchSync(new CategoryApi.FirstSecondListRequest(upid), YmtPluginApp.getInstance().getCurrentStagPage());
        // Unlike the map methods, isStatusError is not checked; any non-null result is returned.
        if (firstSecondListResponse == null || firstSecondListResponse.result == null) {
            return null;
        }
        for (Product product : firstSecondListResponse.result) {
            // Mutates the response's Product objects in place, so each returned item carries the
            // parent id it was queried with.
            product.setUpid(upid);
        }
        return firstSecondListResponse.result;
    }

    @Nullable
    @Deprecated
    public static List<Product> queryAllSecondLevelCategoriesByUpid(long upid) {
        // Same request, checks and upid stamping as querySecondLevelCategoriesByUpid.
        CategoryApi.FirstSecondListResponse firstSecondListResponse = API.fetchSync(new CategoryApi.FirstSecondListRequest(upid), YmtPluginApp.getInstance().getCurrentStagPage());
        if (firstSecondListResponse == null || firstSecondListResponse.result == null) {
            return null;
        }
        for (Product product : firstSecondListResponse.result) {
            product.setUpid(upid);
        }
        return firstSecondListResponse.result;
    }

    /**
     * 获取顶级分类
     */
    @Nullable
    public static List<Product> queryAllFirstLevelCategories() {
        CategoryApi.FirstSecondListRequest firstSecondListRequest = new CategoryApi.FirstSecondListRequest(0);
        CategoryApi.FirstSecondListResponse firstSecondListResponse = API.fetchSync(firstSecondListRequest, YmtPluginApp.getInstance().getCurrentStagPage());
        // No upid is stamped here, and a null result is returned as null.
        return firstSecondListResponse == null ? null : firstSecondListResponse.result;
    }

    @Nullable
    public static List<Product> queryAllSuperClasses() {
        CategoryApi.ClassListRequest firstSecondListRequest = new CategoryApi.ClassListRequest(0);
        CategoryApi.ClassListResponse firstSecondListResponse = API.fetchSync(firstSecondListRequest, YmtPluginApp.getInstance().getCurrentStagPage());
        return firstSecondListResponse == null ? null : firstSecondListResponse.result;
    }


    /**
     * 获取  一级分类的品种
     */
    @Nullable
    public static List<Product> queryFirstLevelCategoriesByClassId(int classId) {
        CategoryApi.Level1ListRequest level1ListRequest = new CategoryApi.Level1ListRequest(classId);
        CategoryApi.Level1ListResponse level1ListResponse = API.fetchSync(level1ListRequest, YmtPluginApp.getInstance().getCurrentStagPage());
        if (level1ListResponse == null || level1ListResponse.result == null) {
            return null;
        }
        for (Product product : level1ListResponse.result) {
            // upid is set to the class id, widened from int.
            product.setUpid(classId);
        }
        return level1ListResponse.result;
    }

    public static List<Product> queryLevel3ProductsByLevel2CategoryId(long pid) {
        // An empty list rather than null is returned on failure, so callers can iterate without a
        // null check.
        List<Product> productList = new ArrayList<>();
        CategoryApi.SubListRequest thirdListRequest = new CategoryApi.SubListRequest(pid);
        CategoryApi.SubListResponse level1ListResponse = API.fetchSync(thirdListRequest, YmtPluginApp.getInstance().getCurrentStagPage());
        if (level1ListResponse == null || level1ListResponse.result == null) {
            return productList;
        }
        for (Product product : level1ListResponse.result) {
            product.setUpid(pid);
            productList.add(product);
        }
        return productList;
    }

    public static List<Product> query4LevelProductsByUpid(long upid) {
        List<Product> productList = new ArrayList<>();
        CategoryApi.SubListRequest thirdListRequest = new CategoryApi.SubListRequest(upid);
        // Sends the same SubListRequest as queryLevel3ProductsByLevel2CategoryId, so the two
        // return the same data for the same id.
        CategoryApi.SubListResponse level1ListResponse = API.fetchSync(thirdListRequest, YmtPluginApp.getInstance().getCurrentStagPage());
        if (level1ListResponse == null || level1ListResponse.result == null) {
            return productList;
        }
        for (Product product : level1ListResponse.result) {
            product.setUpid(upid);
            productList.add(product);
        }
        return productList;
    }

}
