/*
 * Stand-in for the host game SDK (com.tanwan.game.sdk.TWPayParams): what the game asks to buy.
 */
package com.tanwan.game.sdk;

public class TWPayParams {
    private String productId;
    private String orderID;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
