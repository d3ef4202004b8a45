/*
 * Stand-in for the HMS in-app purchase entry (com.huawei.hms.iap.Iap). Billing is not rebuilt and
 * answers unpaid: the purchase screen's answer is 60000 (cancelled) unless the run set a paid purchase
 * or another return code for that product. A paid purchase that was answered becomes owned until it
 * is consumed. All tasks complete at once, on the calling thread.
 */
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Iap {
    /** Action of the purchase screen's intent. */
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.PURCHASE";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    /** The purchase screen's answer when nothing was paid. */
    public static final int RETURN_CANCELLED = 60000;

    /** Product id -> {purchase data JSON, signature} of a purchase the next answer pays. */
    private static final Map<String, String[]> paid = new HashMap<>();
    /** Product id -> return code the next answer gives instead of a payment. */
    private static final Map<String, Integer> answers = new HashMap<>();
    private static final List<String> ownedData = new ArrayList<>();
    private static final List<String> ownedSignatures = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();

    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient() {
            @Override
            public Task<IsEnvReadyResult> isEnvReady() {
                return done(new IsEnvReadyResult(0));
            }

            @Override
            public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
                Intent screen = new Intent(ACTION_PURCHASE)
                        .putExtra(EXTRA_PRODUCT_ID, req.getProductId())
                        .putExtra(EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
                return done(new PurchaseIntentResult(new Status(0, screen)));
            }

            @Override
            public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
                return done(new OwnedPurchasesResult(new ArrayList<>(ownedData), new ArrayList<>(ownedSignatures)));
            }

            @Override
            public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
                for (int i = ownedData.size() - 1; i >= 0; i--) {
                    try {
                        if (new InAppPurchaseData(ownedData.get(i)).getPurchaseToken().equals(req.getPurchaseToken())) {
                            ownedData.remove(i);
                            ownedSignatures.remove(i);
                        }
                    } catch (JSONException e) {
                        // Not a purchase this token can name.
                    }
                }
                consumedTokens.add(req.getPurchaseToken());
                return done(new ConsumeOwnedPurchaseResult(0));
            }

            @Override
            public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
                String productId = data.getStringExtra(EXTRA_PRODUCT_ID);
                String[] purchase = paid.remove(productId);
                if (purchase != null) {
                    ownedData.add(purchase[0]);
                    ownedSignatures.add(purchase[1]);
                    return new PurchaseResultInfo(0, purchase[0], purchase[1]);
                }
                Integer code = answers.remove(productId);
                return new PurchaseResultInfo(code == null ? RETURN_CANCELLED : code, null, null);
            }
        };
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    /** The next purchase screen answer for the product pays with this purchase data and signature. */
    public static void setPaidPurchase(String productId, String purchaseData, String signature) {
        paid.put(productId, new String[] {purchaseData, signature});
    }

    /** The next purchase screen answer for the product gives this return code (e.g. -1, 60051). */
    public static void setPurchaseAnswer(String productId, int returnCode) {
        answers.put(productId, returnCode);
    }

    /** Adds a purchase the user owns and has not consumed. */
    public static void addOwnedPurchase(String purchaseData, String signature) {
        ownedData.add(purchaseData);
        ownedSignatures.add(signature);
    }

    /** The purchase data of the owned purchases, in order. */
    public static List<String> getOwnedPurchases() {
        return new ArrayList<>(ownedData);
    }

    /** The purchase tokens consumed so far, in order. */
    public static List<String> getConsumedTokens() {
        return new ArrayList<>(consumedTokens);
    }

    public static void reset() {
        paid.clear();
        answers.clear();
        ownedData.clear();
        ownedSignatures.clear();
        consumedTokens.clear();
    }
}
