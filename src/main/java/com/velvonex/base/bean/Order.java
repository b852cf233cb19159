package com.velvonex.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A purchase the game asks for; money in fen.
 */
public class Order {

    @SerializedName("product_id")
    private String productId;
    @SerializedName("cp_order_id")
    private String cpOrderId;
    @SerializedName("money")
    private int money;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_description")
    private String productDescription;
    @SerializedName("product_count")
    private int productCount;
    @SerializedName("notify_url")
    private String notifyUrl;
    @SerializedName("pay_extra_data")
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

    @Override
    public String toString() {
        return "Order{productId=" + productId + ", cpOrderId=" + cpOrderId + ", money=" + money
                + ", productCount=" + productCount + "}";
    }
}
