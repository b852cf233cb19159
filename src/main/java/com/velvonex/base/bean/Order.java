/*
 * Plain bean for one purchase request; the setters store values as given, with no checks on
 * amounts, counts or ids.
 */
package com.velvonex.base.bean;

/**
 * A purchase the game asks for; money in fen.
 */
public class Order {

    private String productId;
    private String cpOrderId;
    /**
     * An int, so no fractional amounts; zero and negative values are not rejected here.
     */
    private int money;
    private String productName;
    private String productDescription;
    private int productCount;
    private String notifyUrl;
    /**
     * Carried with the order as an opaque string.
     */
    private String payExtraData;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayExtraData() {
        return payExtraData;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    /**
     * Only the ids, money and count appear; name, description, notify URL and extra data never
     * show in the text.
     */
    @Override
    public String toString() {
        return "Order{productId=" + productId + ", cpOrderId=" + cpOrderId + ", money=" + money
                + ", productCount=" + productCount + "}";
    }
}
