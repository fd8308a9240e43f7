/*
 * Holds request/response pairs for browsing categories and products. Each request holds one id and
 * its annotation gives the GET or POST path. Each response exposes the result under a result
 * field, except the common-categories response, which has two named fields. ClassList and
 * Level1List share one path and field, and so do SubList and FirstSecondList, so each of those
 * pairs sends the same request and differs only in type name.
 */
package com.cyrotec.app.plugin.common.api;

import android.support.annotation.Nullable;

import com.cyrotec.app.internet.api.Get;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.plugin.common.entity.CategorysEntity;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.ProductGroup;

import java.util.List;

public class CategoryApi {
    /**
     * Same path and class_id field as Level1ListRequest below. Both responses hold a nullable list
     * of Product.
     */
    @Get("cp/v1/class/list")
    public static class ClassListRequest extends YmtRequest<ClassListResponse> {
        public long class_id;

        public ClassListRequest(long class_id){
            this.class_id = class_id;
        }
    }

    public static class ClassListResponse extends YmtResponse {
        /**
         * result is marked nullable, so callers check it before iterating.
         */
        public @Nullable List<Product> result;
    }

    @Get("cp/v1/class/list")
    public static class Level1ListRequest extends YmtRequest<Level1ListResponse> {
        public long class_id;

        public Level1ListRequest(long class_id){
            this.class_id = class_id;
        }
    }

    public static class Level1ListResponse extends YmtResponse {
        public @Nullable List<Product> result;
    }

    @Get("cp/v1/product/menu")
    public static class ProductMapRequest extends YmtRequest<ProductMapResponse> {
        public long category_id;

        public ProductMapRequest(long category_id){
            this.category_id = category_id;
        }
    }

    public static class ProductMapResponse extends YmtResponse {
        /**
         * Holds groups rather than a flat product list, unlike the other list responses here.
         */
        public @Nullable List<ProductGroup> result;
    }

    /**
     * Shares its path, its product_id field and its response shape with FirstSecondListRequest.
     */
    @Get("cp/v1/product/sublist")
    public static class SubListRequest extends YmtRequest<SubListResponse> {
        public long product_id;

        public SubListRequest(long product_id){
            this.product_id = product_id;
        }
    }

    public static class SubListResponse extends YmtResponse {
        public @Nullable List<Product> result;
    }

    @Get("cp/v1/product/sublist")
    public static class FirstSecondListRequest extends YmtRequest<FirstSecondListResponse>{
        public long product_id;

        public FirstSecondListRequest(long product_id){
            this.product_id = product_id;
        }
    }

    public static class FirstSecondListResponse extends YmtResponse{
        public @Nullable List<Product> result;
    }


    /**
     * 选择分类页面 常见分类（平台热门推荐、上次选择常见分类）
     */
    @Post("supply_search/p/v12/product/common_categories")
    public static class CommonCategoriesRequest extends YmtRequest<CommonCategoriesResponse> {
        public long product_id;

        public CommonCategoriesRequest(long product_id) {
            this.product_id = product_id;
        }
    }

    /**
     * Carries a single hot-products entity and a list of common categories. Unlike the other
     * responses here, neither field is marked nullable.
     */
    public static class CommonCategoriesResponse extends YmtResponse {
        public CategorysEntity hot_products;//平台热门
        public List<CategorysEntity> common_products;
    }
}
