/*
 * Stand-in for the HMS purchase data (com.huawei.hms.iap.entity.InAppPurchaseData): reads the
 * purchase's JSON. A missing purchaseState reads as -1 (not purchased).
 */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }

    public long getPrice() {
        return json.optLong("price");
    }

    public String getProductName() {
        return json.optString("productName");
    }
}
