/*
 * Callback contract with six void methods: one dismisses a popup window, and each of the other
 * five receives one chosen value: a location with an array of product IDs, a sub-location, a
 * product with a sale-type string, a product alone, or a user identity subtype.
 */
package com.cyrotec.app.plugin.common.interfaces;

import com.cyrotec.app.plugin.common.apiEntity.LocationEntity;
import com.cyrotec.app.plugin.common.entity.Product;
import com.cyrotec.app.plugin.common.entity.SubLocationEntity;
import com.cyrotec.app.plugin.common.entity.UserIdentityCategoryEntity;

public interface ILocalityBreedFilterUI {
    void dismissPopupWindow();

    void filterByLocationBreed(LocationEntity provinceItem, String[] productIDs);

    void filterByLocation(SubLocationEntity cityEntity);

    void filterBySupplyProduct(Product breed, String saleType);

    void filterByProvisionProduct(Product breed);

    void filterByPurchaserType(UserIdentityCategoryEntity.UserIdentityCategorySubTypeEntity item);
}
