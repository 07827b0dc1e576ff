package com.jaltetix.utils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an inventory query found: the verified purchases the account owns and, when asked for,
 * the details of products.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new LinkedHashMap<>();
    private final Map<String, InAppProductData> mProductDetails = new HashMap<>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(mPurchases.values());
    }

    public InAppProductData getSkuDetails(String sku) {
        return mProductDetails.get(sku);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    void addProductDetails(Map<String, InAppProductData> details) {
        mProductDetails.putAll(details);
    }
}
