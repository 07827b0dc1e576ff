/*
 * Plain mutable holder for one purchasable subscription or single-issue option, with no XML
 * mapping; fields start as null, 0.0 and false until set.
 */
package com.jaltetix.data.inapppurchase;

public class SubscriptionItem {

    private String productId;
    /**
     * price and priceWithSymbol are set separately and never derived from each other, so changing
     * one leaves the other as it was.
     */
    private double price;
    private String priceWithSymbol;
    private String duration;
    private boolean isSingleIssue;
    private String mIapSubscriptionPackageId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Takes the display string; the parameter is named price, but only priceWithSymbol changes.
     */
    public void setPriceWithSymbol(String price) {
        this.priceWithSymbol = price;
    }

    public String getPriceWithSymbol() {
        return priceWithSymbol;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isSingleIssue() {
        return isSingleIssue;
    }

    public void setSingleIssue(boolean singleIssue) {
        isSingleIssue = singleIssue;
    }

    public String getIapSubscriptionPackageId() {
        return mIapSubscriptionPackageId;
    }

    public void setIapSubscriptionPackageId(String iapSubscriptionPackageId) {
        mIapSubscriptionPackageId = iapSubscriptionPackageId;
    }
}
