package com.cyrotec.app.plugin.common.interfaces;

import com.cyrotec.app.mass.apiEntity.City;
import com.cyrotec.app.mass.apiEntity.LocationEntity;
import com.cyrotec.app.mass.apiEntity.UserIdentityCategoryEntity;
import com.cyrotec.app.mass.database.entity.Product;

/**
 * UI side of a location and product filter: one method per filter kind, plus dismissPopupWindow,
 * declared apart from all of them.
 */
public interface ILocalityBreedFilterUI {
    void dismissPopupWindow();

    void filterByLocationBreed(LocationEntity provinceItem, String[] productIDs);

    void filterByLocation(City cityEntity);

    void filterBySupplyProduct(Product breed, String saleType);

    void filterByProvisionProduct(Product breed);

    void filterByPurchaserType(UserIdentityCategoryEntity.UserIdentityCategorySubTypeEntity item);
}
