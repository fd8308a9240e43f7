/*
 * Supplies the app's fixed product category ids together with their icon and title-background
 * drawables and their display names. A single lazily created instance keeps the id list, two
 * id-to-drawable maps and a cached name list; each is built on first use by its load or get
 * method, so callers do not have to call init first. Names come from the ICategoryDao
 * implementation looked up through ImplFactory, one lookup per id. Separate methods give a
 * twelve-entry default name list, the same names with a "more" label inserted, and a list led by
 * the fertilizer and agrochemical categories.
 */
package com.cyrotec.app.plugin.common.manager;

import android.util.SparseIntArray;

import com.cyrotec.app.mass.database.dao.interfaces.ICategoryDao;
import com.cyrotec.app.mass.database.entity.Category;
import com.cyrotec.app.util.ImplFactory;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.basestyle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Category Management
 *
 */
public class CategoryManager {

    /**
     * Category ids as known to the category DAO; only twelve are in the default list, while the
     * icon map covers every constant here plus the fallback key -1.
     */
    public static final int ID_CATEGORY_VEGETABLE = 41;
    public static final int ID_CATEGORY_FRUIT = 65;
    private static final int ID_CATEGORY_GREEN_PLANT = 18;
    private static final int ID_CATEGORY_FLOWER = 1; //花卉
    private static final int ID_CATEGORY_MUSHROOM = 39;
    private static final int ID_CATEGORY_EGG_MEAT = 32;
    private static final int ID_CATEGORY_ANIMAL_INSECT = 67;
    private static final int ID_CATEGORY_AQUATIC = 54;
    private static final int ID_CATEGORY_GRAIN_OIL = 16;
    private static final int ID_CATEGORY_NUT = 14;
    private static final int ID_CATEGORY_MEDICINE = 69;
    private static final int ID_CATEGORY_NONGFU = 129;
    private static final int ID_CATEGORY_ZHONGMIAO = 153;
    private static final int ID_CATEGORY_OTHERS = 37;
    private static final int ID_CATEGORY_CASHCROP = 114; //经济作物
    public static final int ID_CATEGORY_AGRICULTURE_CHEMICAL = 155; //农资农化
    public static final int ID_CATEGORY_GROUND = 243;
    public static final int ID_CATEGORY_FERTILIZER = 157; //化肥
    public static final int ID_CATEGORY_NONGJI = 177; //农机
    public static final int ID_CATEGORY_SEED = 154; //种子
    private static final int ID_CATEGORY_LOGISTICS = 201; //物流
    private static final int ID_CATEGORY_STORAGE = 200; //仓储
    public static final int ID_CATEGORY_PACKAGE = 199; //包装

    /**
     * Created in getInstance on the first call, without locking; later calls return this same
     * object.
     */
    private static CategoryManager instance;

    /**
     * Each maps a category id to a drawable resource id; SparseIntArray keeps the int keys
     * unboxed.
     */
    private SparseIntArray iconIds;
    private SparseIntArray titleBgIds;

    /**
     * Default category ids in display order, and their names in the same order once
     * getCategoryNameList has filled the cache.
     */
    private ArrayList<Integer> categoryIds;
    private ArrayList<String> categoryNames;


    private CategoryManager() {
    }

    public static CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * 初始化，加载数据
     */
    public void init() {
        // Clearing categoryIds makes loadCategoryIds rebuild it; the icon map and the cached names
        // stay as they are if already built, because their loaders only act while null.
        categoryIds = null;
        loadCategoryIds();
        loadIconIds();
    }

    /**
     * 加载默认类别 Ids
     */
    private void loadCategoryIds() {
        // This order is the display order for getDefaultCategoryNames and getAllDefaultCategories:
        // twelve ids, ending with the others category.
        if (categoryIds == null) {
            categoryIds = new ArrayList<>();
            categoryIds.add(ID_CATEGORY_VEGETABLE);
            categoryIds.add(ID_CATEGORY_FRUIT);
            categoryIds.add(ID_CATEGORY_GREEN_PLANT);
            categoryIds.add(ID_CATEGORY_FLOWER);
            categoryIds.add(ID_CATEGORY_MUSHROOM);
            categoryIds.add(ID_CATEGORY_EGG_MEAT);
            categoryIds.add(ID_CATEGORY_ANIMAL_INSECT);
            categoryIds.add(ID_CATEGORY_AQUATIC);
            categoryIds.add(ID_CATEGORY_GRAIN_OIL);
            categoryIds.add(ID_CATEGORY_NUT);
            categoryIds.add(ID_CATEGORY_MEDICINE);
            categoryIds.add(ID_CATEGORY_OTHERS);
        }
    }

    /**
     * 加载默认类别图片资源 Ids
     */
    private void loadIconIds() {
        if (iconIds == null) {
            iconIds = new SparseIntArray();
            iconIds.put(ID_CATEGORY_VEGETABLE, R.drawable.icon_category_vegetable);
            iconIds.put(ID_CATEGORY_FRUIT, R.drawable.icon_category_fruit);
            iconIds.put(ID_CATEGORY_GREEN_PLANT, R.drawable.icon_category_green_plant);
            iconIds.put(ID_CATEGORY_FLOWER, R.drawable.icon_category_flower);
            iconIds.put(ID_CATEGORY_MUSHROOM, R.drawable.icon_category_mushroom);
            iconIds.put(ID_CATEGORY_EGG_MEAT, R.drawable.icon_category_egg_meat);
            iconIds.put(ID_CATEGORY_ANIMAL_INSECT, R.drawable.icon_category_animal_insect);
            iconIds.put(ID_CATEGORY_AQUATIC, R.drawable.icon_category_aquatic);
            iconIds.put(ID_CATEGORY_GRAIN_OIL, R.drawable.icon_category_grain_oil);
            iconIds.put(ID_CATEGORY_NUT, R.drawable.icon_category_nut);
            iconIds.put(ID_CATEGORY_MEDICINE, R.drawable.icon_category_medicine);
            iconIds.put(ID_CATEGORY_NONGFU, R.drawable.icon_category_nongfu);
            iconIds.put(ID_CATEGORY_ZHONGMIAO, R.drawable.icon_category_zhongmiao);
            iconIds.put(ID_CATEGORY_GROUND, R.drawable.icon_category_ground);
            iconIds.put(ID_CATEGORY_OTHERS, R.drawable.icon_category_others);
            iconIds.put(ID_CATEGORY_CASHCROP, R.drawable.icon_category_cashcrop);
            // Key -1 maps to the others icon, so an id of -1 still gets a real drawable.
            iconIds.put(-1, R.drawable.icon_category_others);
            iconIds.put(ID_CATEGORY_FERTILIZER, R.drawable.icon_category_agriculture_fertilizer);
            iconIds.put(ID_CATEGORY_AGRICULTURE_CHEMICAL, R.drawable.icon_category_agriculture_chemical);
            iconIds.put(ID_CATEGORY_NONGJI, R.drawable.icon_category_nongji);
            iconIds.put(ID_CATEGORY_SEED, R.drawable.icon_category_zhongzi);
            iconIds.put(ID_CATEGORY_LOGISTICS, R.drawable.icon_category_logistics);
            iconIds.put(ID_CATEGORY_PACKAGE, R.drawable.icon_category_package);
            iconIds.put(ID_CATEGORY_STORAGE, R.drawable.icon_category_storage);
        }
    }

    /**
     * 加载默认类别标题背景图片资源 Ids
     */
    private void loadTitleBgIds() {
        if (titleBgIds == null) {
            titleBgIds = new SparseIntArray();
            titleBgIds.put(ID_CATEGORY_VEGETABLE, R.drawable.bg_category_vegetable);
            titleBgIds.put(ID_CATEGORY_FRUIT, R.drawable.bg_category_fruit);
            titleBgIds.put(ID_CATEGORY_GREEN_PLANT, R.drawable.bg_category_green_plant);
            titleBgIds.put(ID_CATEGORY_FLOWER, R.drawable.bg_category_flower);
            titleBgIds.put(ID_CATEGORY_MUSHROOM, R.drawable.bg_category_mushroom);
            titleBgIds.put(ID_CATEGORY_EGG_MEAT, R.drawable.bg_category_egg_meat);
            titleBgIds.put(ID_CATEGORY_ANIMAL_INSECT, R.drawable.bg_category_animal_insect);
            titleBgIds.put(ID_CATEGORY_AQUATIC, R.drawable.bg_category_aquatic);
            titleBgIds.put(ID_CATEGORY_GRAIN_OIL, R.drawable.bg_category_grain_oil);
            titleBgIds.put(ID_CATEGORY_NUT, R.drawable.bg_category_nut);
            titleBgIds.put(ID_CATEGORY_MEDICINE, R.drawable.bg_category_medicine);
            titleBgIds.put(ID_CATEGORY_NONGFU, R.drawable.bg_category_nongfu);
            titleBgIds.put(ID_CATEGORY_ZHONGMIAO, R.drawable.bg_category_zhongmian);
            titleBgIds.put(ID_CATEGORY_CASHCROP, R.drawable.bg_category_cashcrop);
            // Only fourteen real ids have a title background, so ids such as fertilizer, seed or
            // ground are absent; the -1 key falls back to the aquatic background, unlike the icon
            // map where -1 gives the others icon.
            titleBgIds.put(-1, R.drawable.bg_category_aquatic);
        }
    }

    /**
     * 获取当前大品类对应的Title的背景图片res id
     *
     * @param id 品类id
     */
    public Integer getCategoryTitleBgId(int id) {
        if (titleBgIds == null) {
            loadTitleBgIds();
        }
        // SparseIntArray.get yields 0 for an unknown id, so the boxed result is never null;
        // callers get 0 rather than a resource for ids not in the map.
        return titleBgIds.get(id);
    }

    /**
     * 获取品类名称
     */
    public ArrayList<String> getDefaultCategoryNames(int textBeforeMoreIndex) {
        ArrayList<String> categories = new ArrayList<>();
        // The cached names are copied first, so inserting the label never changes the shared
        // cache.
        categories.addAll(getCategoryNameList());
        // The label is inserted only for an index from 0 up to size minus two; with the twelve
        // default names, index 3 puts it at position 3 and shifts the rest, giving thirteen
        // entries, while index 11 or -1 leaves the list unchanged.
        if (textBeforeMoreIndex >= 0 && textBeforeMoreIndex < getCategoryNameList().size() - 1) {
            categories.add(textBeforeMoreIndex, YmtPluginApp.getInstance().getString(R.string.category_more));
        }
        return categories;
    }

    /**
     * 获取品类图片资源
     *
     * @param id 品类id
     */
    public Integer getCategoryViewIconId(int id) {
        if (iconIds == null) {
            loadIconIds();
        }
        return iconIds.get(id);
    }

    /**
     * Unlike getCategoryNameList, this asks the DAO for every name on each call and builds new
     * Category objects each time.
     */
    public List<Category> getAllDefaultCategories() {
        List<Category> categories = new ArrayList<>();
        for (Integer integer : getCategoryIdList()) {
            Category category = new Category();
            category.setId(integer);
            category.setName(ImplFactory.getImpl(ICategoryDao.class).getNameById(integer));
            categories.add(category);
        }
        return categories;
    }

    private ArrayList<String> getCategoryNameList() {
        // Names are fetched once and kept for the life of the instance; init does not clear them.
        if (categoryNames == null) {
            categoryNames = new ArrayList<>();
            for (Integer id : getCategoryIdList()) {
                categoryNames.add(ImplFactory.getImpl(ICategoryDao.class).getNameById(id));

            }
        }
        return categoryNames;
    }

    private ArrayList<Integer> getCategoryIdList() {
        if (categoryIds == null) {
            loadCategoryIds();
        }
        return categoryIds;
    }

    /**
     * Builds a fresh twelve-entry list with fertilizer and agrochemical first, followed by ten of
     * the default categories without nut and medicine; names are looked up on every call and not
     * cached.
     */
    public ArrayList<String> getDefaultCategoryNames4AgriRes() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ID_CATEGORY_FERTILIZER);
        ids.add(ID_CATEGORY_AGRICULTURE_CHEMICAL);
        ids.add(ID_CATEGORY_VEGETABLE);
        ids.add(ID_CATEGORY_FRUIT);
        ids.add(ID_CATEGORY_GREEN_PLANT);
        ids.add(ID_CATEGORY_FLOWER);
        ids.add(ID_CATEGORY_MUSHROOM);
        ids.add(ID_CATEGORY_EGG_MEAT);
        ids.add(ID_CATEGORY_ANIMAL_INSECT);
        ids.add(ID_CATEGORY_AQUATIC);
        ids.add(ID_CATEGORY_GRAIN_OIL);
        ids.add(ID_CATEGORY_OTHERS);

        ArrayList<String> categories = new ArrayList<>();
        for (Integer className : ids) {
            categories.add(ImplFactory.getImpl(ICategoryDao.class).getNameById(className));
        }
        return categories;
    }

    /**
     * Accepts a long id; the int constants are widened for the comparison, so exactly the
     * fertilizer and agrochemical ids return true.
     */
    public static boolean isAgricultureResourceCategoryId(long categoryId) {
        return categoryId == ID_CATEGORY_FERTILIZER || categoryId == ID_CATEGORY_AGRICULTURE_CHEMICAL;
    }
}
