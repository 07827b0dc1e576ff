package com.jaltetix.utils.billing;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Currency;

public final class InAppProductData {

    private String mPrice;
    private String mProductID;
    /**
     * The two shorter constructors keep "inapp". The full constructor replaces it with the given
     * type, even null.
     */
    private String mType = "inapp";
    private String mTitle;
    private String mDescription;
    private String mPriceCurrencyCode;
    /**
     * Stored as a string and never parsed here.
     */
    private String mPriceAmountMicroUnit;

    public InAppProductData() {

    }

    public InAppProductData(String productID, String price) {
        mProductID = productID;
        mPrice = price;
    }

    public InAppProductData(String productID, String price, String title, String type, String description,
                            String priceCurrencyCode, String priceAmountMicroUnit) {
        mPrice = price;
        mProductID = productID;
        mType = type;
        mPriceAmountMicroUnit = priceAmountMicroUnit;
        mTitle = title;
        mDescription = description;
        mPriceCurrencyCode = priceCurrencyCode;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String newValue) {
        mPrice = newValue;
    }

    public String getProductID() {
        return mProductID;
    }

    public void setProductID(String newValue) {
        mProductID = newValue;
    }

    public String getType() {
        return mType;
    }

    public void setType(String newValue) {
        mType = newValue;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String newValue) {
        mTitle = newValue;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String newValue) {
        mDescription = newValue;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public void setPriceCurrencyCode(String newValue) {
        mPriceCurrencyCode = newValue;
    }

    public String getPriceAmountMicroUnit() {
        return mPriceAmountMicroUnit;
    }

    public void setPriceAmountMicroUnit(String newValue) {
        mPriceAmountMicroUnit = newValue;
    }

    /**
     * <p>Trims the first three symbols of the price and creates a new string with the remaining price
     * followed by a space and the currency symbol. Formatted price might be used to display the price to the user.</p>
     */
    @Nullable
    public String getFormattedPrice() {
        // Returns null only when mPrice is null.
        String result = null;
        if (mPrice == null) {
            return result;
        }

        // mPrice must have at least three characters, or substring throws. For example, "abc9.99"
        // keeps "9.99".
        String trimmed = mPrice.substring(3);
        // mPriceCurrencyCode must be a valid ISO 4217 code: null throws NullPointerException and
        // an unknown code throws IllegalArgumentException. The symbol follows the default locale.
        result = trimmed + " " + Currency.getInstance(mPriceCurrencyCode).getSymbol();
        return result;
    }

    /**
     * <p>Trims the first three symbols of the given price and creates a new string with the remaining price
     * followed by a space and the currency symbol. Formatted price might be used to display the price to the user.</p>
     */
    public String getFormattedPrice(@NonNull String price) {
        // Same result as the no-argument version, but a null price is not handled.
        String result = price.substring(3);
        result = result + " " + Currency.getInstance(mPriceCurrencyCode).getSymbol();
        return result;
    }

    /**
     * <p>Trims the first three symbols of the given price and creates a new string with the remaining price
     * followed by a space and the symbol of the given currency. Formatted price might be used to display the price
     * to the user.</p>
     */
    public String getFormattedPrice(@NonNull String price, @NonNull String priceCurrencyCode) {
        String result = price.substring(3);
        // Uses the given currency code instead of the stored one.
        result = result + " " + Currency.getInstance(priceCurrencyCode).getSymbol();
        return result;
    }
}
