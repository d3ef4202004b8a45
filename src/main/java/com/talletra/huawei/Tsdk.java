/*
 * Adapts the HMS game, account, in-app purchase, update and analytics libraries to the TWSDK
 * channel contract that ChannelSdk defines. init() starts the game services, shows the floating
 * buoy, reads the install referrer, checks for an app update and registers one activity callback.
 * That callback receives both the sign-in result (request code REQUEST_CODE) and the purchase
 * result (6666). Login flows through the sign-in screen, getGamePlayer and getThirdLoginParam into
 * TWSDK.onLoginResult. Payment flows through isEnvReady, requestBuy, signature checking,
 * deliverGoods and, after the server confirms, consume; replacementOrder re-runs delivery for
 * purchases that are still owned.
 */
package com.talletra.huawei;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.huawei.gamecenter.game.analytics.GameAnalytics;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsException;
import com.huawei.gamecenter.game.analytics.model.AnalyticsParam;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.buoy.BuoyClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.tanwan.game.sdk.TWActivityCallbackAdapter;
import com.tanwan.game.sdk.TWPayParams;
import com.tanwan.game.sdk.TWSDK;
import com.tanwan.game.sdk.TWSDKParams;
import com.tanwan.game.sdk.TWUserExtraData;
import com.tanwan.gamesdk.TwAPI;
import com.tanwan.gamesdk.base.dialog.TwCommomDialog;
import com.tanwan.gamesdk.callback.LoginForResultListern;
import com.tanwan.gamesdk.net.http.CommomCallBack;
import com.tanwan.gamesdk.net.http.TwHttpRequest;
import com.tanwan.gamesdk.net.http.TwHttpUtils;
import com.tanwan.gamesdk.net.model.GetTokenResult;
import com.tanwan.gamesdk.statistics.util.ToastUtils;
import com.tanwan.gamesdk.statistics.util.Util;
import com.tanwan.gamesdk.status.TwBaseInfo;
import com.tanwan.gamesdk.utils.CommonFunctionUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONException;
import org.json.JSONObject;

public class Tsdk extends ChannelSdk{
    /**
     * Handle of the repeating analytics heartbeat started in initGameAnalysis; logout() cancels
     * it, and so does the heartbeat itself once the host activity is finishing.
     */
    private ScheduledFuture mScheduledFutureTiming;

    /**
     * Lazily created single instance; getInstance() is the only way to obtain one because the
     * constructor is private.
     */
    private static Tsdk mInstance;
    private Tsdk(){}

    private BuoyClient mBuoyClient;
    private PlayersClient mPlayersClient;
    private String mIapPublicKey;
    private String mAgcClientSecret;
    private String mAgcClientId;

    /**
     * Creates the instance on first call and returns the same object afterwards; there is no
     * locking, so the first call is expected on one thread.
     */
    public static Tsdk getInstance(){
        if (mInstance == null){
            mInstance = new Tsdk();
        }
        return mInstance;
    }

    /**
     * Copies the channel keys out of the host's parameters; mIapPublicKey verifies purchase
     * signatures, and the two AGC values must both be non-empty or initGameAnalysis does nothing.
     */
    @Override
    public void getParams(TWSDKParams twparams) {
        mIapPublicKey = twparams.getString("IPA_PublicKey");
        mAgcClientSecret = twparams.getString("AgcClientSecret");
        mAgcClientId = twparams.getString("AgcClientId");
        Log.e("gamesdk", "key  = " + mIapPublicKey);
    }

    /**
     * Init states held in mIsInit: NO_INIT lets init() and login() start over, INIT_SUCCESS lets
     * login() show the sign-in screen; INITING is never assigned in this class.
     */
    private final int NO_INIT = 0;
    private final int INIT_SUCCESS = 1;
    private final int INITING = 2;
    /**
     * Guards the listener registration in init(), so retries after a failed init do not register
     * the activity and login callbacks a second time.
     */
    private boolean isAddActivityCall = false;
    /**
     * Set back to NO_INIT by the init failure listener and by getGamePlayer on status 7018, which
     * makes the next login() call run init() again.
     */
    private int mIsInit = NO_INIT;
    private String mTransactionId = "";
    /**
     * Returns at once unless the state is NO_INIT, so repeated calls do nothing until a failure
     * resets the state. The state is set to INIT_SUCCESS before the asynchronous init finishes, so
     * login() may open the sign-in screen while it is still running.
     */
    @Override
    public void init() {
        if (mIsInit != NO_INIT){
            return;
        }
        mIsInit = INIT_SUCCESS;
        Log.i("gamesdk", "s init sdk");
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient client = JosApps.getJosAppsClient(TWSDK.getInstance().getContext());
        // The anti-addiction exit callback logs the player out through logout(), which also stops
        // the analytics heartbeat.
        Task<Void> task = client.init(new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                logout();
            }
        }));
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // initSucc() is reported only when ChannelSdk's isInited() is still false, so a
                // retry that succeeds does not report init twice.
                mIsInit = INIT_SUCCESS;
                if (isInited() == false){
                    initSucc();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Resetting to NO_INIT lets the next login() retry init. Status 7401 ends the
                // process; any other failure still reports initSucc so the host flow is not
                // blocked.
                mIsInit = NO_INIT;
                Log.e("gamesdk", "huawei init fail = " + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    if (apiException.getStatusCode() ==  7401){
                        System.exit(0);
                    }
                }
                if (isInited() == false){
                    initSucc();
                }
            }
        });

        // The buoy client is stored so the activity callback can show it in onResume and hide it
        // in onPause; it is also shown once right away.
        mBuoyClient = Games.getBuoyClient(TWSDK.getInstance().getContext());
        // Runs synchronously on the calling thread and fills the referrer field, which the login
        // token later carries as channelInfo.
        postReferrer();

        if (mBuoyClient != null){
            mBuoyClient.showFloatWindow();
        }
        if(!isAddActivityCall){
            // Both outcomes of the host's token request re-enable login(); this is the only place
            // mCanShowLogin returns to true after a successful getGamePlayer.
            TwAPI.getInstance().setLoginForResultListern(new LoginForResultListern() {
                @Override
                public void onError(int i, String s) {
                    mCanShowLogin = true;
                }

                @Override
                public void onSucceed(GetTokenResult getTokenResult) {
                    mCanShowLogin = true;
                }
            });
            // One callback object serves lifecycle events and activity results for the whole
            // class, so its request codes must stay in step with login() (REQUEST_CODE) and
            // requestBuy (6666).
            TWSDK.getInstance().setActivityCallback(new TWActivityCallbackAdapter() {
                @Override
                public void onResume() {
                    super.onResume();
                    if (mBuoyClient != null){
                        mBuoyClient.showFloatWindow();
                    }
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (mBuoyClient != null){
                        mBuoyClient.hideFloatWindow();
                    }
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                }

                // Routes results by request code: REQUEST_CODE carries the sign-in result and 6666
                // carries the purchase screen's result. Any other code is ignored.
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    Log.e("gamesdk", "onActivityResult 回调 = " + requestCode + "  " + resultCode);
                    switch (requestCode) {
                        case REQUEST_CODE:
                            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
                            // On success the player is fetched and mCanShowLogin stays false until
                            // getGamePlayer or the token listener clears it. On failure the flag
                            // is cleared here so the player can try again.
                            if (authAccountTask.isSuccessful()) {
                                AuthAccount authAccount = authAccountTask.getResult();
                                getGamePlayer();
                                String authorizationCode = authAccount.getAuthorizationCode();
                                Log.e("gamesdk", "serverAuthCode received:" + !TextUtils.isEmpty(authorizationCode));
                            } else {
                                mCanShowLogin = true;
                                Log.e("gamesdk", "sign in failed:" + ((ApiException) authAccountTask.getException()).getStatusCode());
                            }
                            break;
                        case 6666:
                            // Without an intent there is nothing to parse, so the method returns
                            // before calling into the IAP client.
                            if (data == null) {
                                Log.e("onActivityResult", "data is null");
                                return;
                            }
                            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(TWSDK.getInstance().getContext()).parsePurchaseResultInfoFromIntent(data);
                            Log.e("gamesdk", "huawei 支付结果码 = " + purchaseResultInfo.getReturnCode());
                            // Return code 0 means the purchase data is present and is delivered
                            // only if its signature verifies against mIapPublicKey. 60000 reports
                            // a cancel. 60051 and -1 fall back to replacementOrder, which
                            // re-queries the owned purchases. Any other code is only logged.
                            switch (purchaseResultInfo.getReturnCode()) {
                                case 0:
                                    final String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                                    final String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                                    boolean success = SignUtils.doCheck(inAppPurchaseData, inAppPurchaseDataSignature, mIapPublicKey);
                                    if (success) {
                                        deliverGoods(inAppPurchaseData);
                                    }else {
                                        Log.e("gamesdk", "huawei 支付结果验证错误");
                                    }
                                    break;
                                case 60000:
                                    payCancel();
                                    break;

                                case 60051:
                                case -1:
                                    replacementOrder();
                                    break;
                            }
                            break;


                    }
                }
            });
            isAddActivityCall = true;
        }

        // Runs on every init() call that gets past the state guard, including retries after a
        // failure.
        checkUpdate();

    }

    /**
     * Needs both AGC values; if either is empty the analytics SDK is never started, so the
     * heartbeat is never scheduled and mScheduledFutureTiming stays null.
     */
    private void initGameAnalysis(Activity activity, Player huaweiPlayer) {
        if (TextUtils.isEmpty(mAgcClientSecret) || TextUtils.isEmpty(mAgcClientId)){
            return;
        }
        AnalyticsParam param = new AnalyticsParam();
        param.setActivity(activity);
        param.setAgcClientSecret(mAgcClientSecret);
        param.setAgcClientId(mAgcClientId);
        param.setPlayer(huaweiPlayer);
        // Auto-report threshold of 10 is handed straight to the analytics library.
        param.setAutoReportThreshold(10);
        Log.e("gamesdk", "开始初始化游戏分析SDK");
        Task<Void> task = GameAnalytics.initWithKey(param);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                Log.e("gamesdk", "游戏分析SDK初始化成功");
                LinkedHashMap<String, String> customMap = new LinkedHashMap<String, String>();
                // A login event is sent first, then the heartbeat is scheduled through
                // ThreadPoolHelper with the arguments 0 and 5 * 60 (300); their unit is whatever
                // that helper's schedule method uses.
                GameAnalytics.onEvent("#user_login", customMap);
                mScheduledFutureTiming = ThreadPoolHelper.getInstance().schedule(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When the host activity is finishing, the task cancels its own future
                            // and clears the field instead of sending an event, so a closed screen
                            // stops the heartbeat. Exceptions are caught so a single failing run
                            // does not escape the task.
                            if (TWSDK.getInstance().getContext().isFinishing() == true){
                                mScheduledFutureTiming.cancel(true);
                                mScheduledFutureTiming = null;
                                return;
                            }
                            Log.e("gamesdk", "游戏分析服务心跳");
                            LinkedHashMap<String, String> customMap = new LinkedHashMap<String, String>();
                            GameAnalytics.onEvent("#network_heart_beat", customMap);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }, 0, 5 * 60);

            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Only AnalyticsException failures are logged with their code; any other exception
                // type passes silently.
                if (exception instanceof AnalyticsException) {
                    AnalyticsException analyticsException = (AnalyticsException) exception;
                    Log.e("gamesdk", "游戏分析服务 init failed,  errorCode = " + analyticsException.getCode());
                }
            }
        });
    }

    /**
     * Builds a non-cancelable one-button dialog whose button retries init(). It relies on the
     * activity field inherited from ChannelSdk for both the network check and the fragment
     * manager.
     */
    private void showInitFailDialog( String message){
        message = "初始化失败，"+ message;
        TwCommomDialog twCommomDialog = TwCommomDialog.getDefault().setContent(message)
                .setDiaCancelable(false)
                .setShowOneBtn(true)
                .setLeftBtnText("点击重试")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // With no network the dialog stays open and a toast is shown, so the
                            // user can press retry again later.
                            if (CommonFunctionUtils.isNetWorkAvailable(activity) == false) {
                                ToastUtils.toastShow(activity, "网络不可用");
                                return;
                            }
                            // The dialog is dismissed only after init() returns, so an exception
                            // thrown by init() keeps it on screen.
                            init();
                            TwCommomDialog.getDefault().dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
        twCommomDialog.show(activity.getFragmentManager(), "channelInitFailDialog");
    }


    /**
     * Asks the update client for update info. Only the update-info callback is acted on; the three
     * error and install callbacks are left empty.
     */
    private void checkUpdate() {
        Log.e("gamesdk", "huawei checkUpdate");
        AppUpdateClient client = JosApps.getAppUpdateClient(TWSDK.getInstance().getContext());
        client.checkAppUpdate(TWSDK.getInstance().getContext(), new CheckUpdateCallBack() {
            @Override
            public void onUpdateInfo(Intent updateInfo) {
                if (updateInfo != null) {
                    // The fail cause and fail reason extras are read but their values are not
                    // used; only status decides what happens next.
                    int status = updateInfo.getIntExtra("status", 0);
                    updateInfo.getIntExtra("failcause", 0);
                    updateInfo.getStringExtra("failreason");
                    // 根据status判断具体结果
                    if (status == 7) {
                        // 版本需要更新，解析info中的数据，结合CheckUpdatePop一同使用
                        Serializable info = updateInfo.getSerializableExtra("updatesdk_update_info");
                        // The update dialog is shown only when the extra really is an
                        // ApkUpgradeInfo, so a missing or unexpected extra is skipped.
                        if (info instanceof ApkUpgradeInfo) {
                            checkUpdatePop((ApkUpgradeInfo) info);
                        }
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }
        });
    }


    private void checkUpdatePop(ApkUpgradeInfo info) {
        // The third argument makes the dialog compulsory exactly when getIsCompulsoryUpdate_()
        // returns 1; any other value shows an optional update.
        AppUpdateClient client = JosApps.getAppUpdateClient(TWSDK.getInstance().getContext());
        // 此处必须传info，isCompulsoryUpdate
        client.showUpdateDialog(TWSDK.getInstance().getContext(), info, info.getIsCompulsoryUpdate_() == 1);
        Log.e("gamesdk", "checkUpdatePop success");
    }


    /**
     * Channel value parsed from the referrer JSON; stays empty when the query, the column or the
     * JSON yields nothing.
     */
    private String referrer = "";

    /**
     * Queries the app market's common-data content provider, passing this app's package name as
     * the selection argument, and keeps the "channel" field of the returned JSON.
     */
    private void postReferrer() {
        // 获取渠道信息
        Log.e("gamesdk", "获取归因信息");
        Cursor cursor = null;
        // Column positions in the provider's row; which column is read depends on how many columns
        // the cursor reports.
        int INDEX_REFERRER = 0;
        int INDEX_START_DOWNLOAD_TIME = 2;
        int INDEX_TRACKID = 4;
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver resolver = TWSDK.getInstance().getContext().getContentResolver();
        String[] packageName = new String[]{TWSDK.getInstance().getApplication().getPackageName()};
        try {
            Log.e("gamesdk", "packageName=" + packageName[0]);
            cursor = resolver.query(uri, null, null, packageName, null);
            if (null != cursor) {
                cursor.moveToFirst();
                String referrer = "";
                String trackId = "";
                // Column 4 is read when there are more than 4 columns; otherwise column 0 is read
                // when there are more than 2. For example, a cursor with 3 columns yields column 0
                // and one with 2 columns yields nothing.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    trackId = cursor.getString(INDEX_TRACKID);
                } else if (cursor.getColumnCount() > INDEX_START_DOWNLOAD_TIME) {
                    trackId = cursor.getString(INDEX_REFERRER);
                } else {
                    Log.e("gamesdk", "不支持归因信息");
                }
                Log.e("gamesdk", "归因信息 trackId = " + trackId);
                // An empty value skips parsing, and JSON that fails to parse is only printed, so
                // referrer keeps its previous value.
                if (!TextUtils.isEmpty(trackId)) {
                    try {
                        JSONObject jsonObject = new JSONObject(trackId);
                        // optString returns an empty string when "channel" is absent. Because the
                        // field is assigned before the getString and get calls that can throw, a
                        // missing key only cuts the logging short.
                        referrer = jsonObject.optString("channel");
                        Tsdk.this.referrer = referrer;
                        Log.e("gamesdk", "json channel id=" + jsonObject.getString("channel"));
                        Log.e("gamesdk", "json callback=" + jsonObject.get("callback"));
                        Log.e("gamesdk", "json taskid=" + jsonObject.get("taskid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("gamesdk", "referrer is null");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the login token JSON handed to TWSDK.onLoginResult. The player id goes under "openid"
     * and the open id under "newopenid". If any put throws, the exception is printed and the
     * fields added so far are still returned.
     */
    protected String getThirdLoginParam(String playerid, String openid,String unionId ,String playerLevel , String playerSSign,String openIdSign,String ts ,String accessToken ,String channelinfo){
        JSONObject object = new JSONObject();
        try {
            object.put("openid", playerid);
            object.put("unionId", unionId);
            object.put("playerLevel", playerLevel);
            object.put("playerSSign", playerSSign);
            object.put("newopenid", openid);
            object.put("openIdSign", openIdSign);
            object.put("ts", ts);
            object.put("access_token", accessToken);
            object.put("channelInfo", channelinfo);
            object.put("uuid", Util.getDeviceParams(TWSDK.getInstance().getContext()));
            object.put("agent_id", CommonFunctionUtils.getAgentId(TWSDK.getInstance().getContext()));
            object.put("site_id", CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Stops a second sign-in screen opening while one is in flight; cleared on sign-in failure, on
     * player-fetch failure and by the host token listener.
     */
    private boolean mCanShowLogin = true;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 8888;
    /**
     * A call in state NO_INIT only starts init() and returns, so the caller has to call login()
     * again once init is under way.
     */
    @Override
    public void login() {
        Log.i("gamesdk", "s login sdk");
        if (mIsInit == NO_INIT) {
            Log.i("gamesdk", "login  初始化未成功，重新初始化");
            init();
            return;
        }
        if (mIsInit == INIT_SUCCESS){
            if (mCanShowLogin == false){
                return;
            }
            Log.i("gamesdk", "login  发起登录");
            // Cleared before the screen opens, so a second tap while it is up does nothing.
            mCanShowLogin  = false;
            // The authorization code is requested; the result comes back through onActivityResult
            // with REQUEST_CODE.
            AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).setAuthorizationCode().createParams();
            AccountAuthService mAuthService = AccountAuthManager.getService(TWSDK.getInstance().getContext(), authParams);
            TWSDK.getInstance().getContext().startActivityForResult(mAuthService.getSignInIntent(), REQUEST_CODE);
        }

    }

    //获取游戏中玩家的信息
    private void getGamePlayer() {
        // Passing true to getGamePlayer is the library's own option; the player returned here
        // feeds both the login token and analytics.
        Task<Player> task = Games.getPlayersClient(TWSDK.getInstance().getContext()).getGamePlayer(true);
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                String playId = player.getPlayerId();
                String accessToken = player.getAccessToken();
                String displayName = player.getDisplayName();
                String unionId = player.getUnionId();
                String openId = player.getOpenId();

                Log.e("gamesdk", "playId = " + playId);
                Log.e("gamesdk", "accessToken received = " + !TextUtils.isEmpty(accessToken));
                Log.e("gamesdk", "displayName = " + displayName);
                Log.e("gamesdk", "unionId = " + unionId);
                Log.e("gamesdk", "openId = " + openId);

                // The token includes the referrer read during init, so an empty channel is sent
                // when postReferrer found none.
                String token = getThirdLoginParam(playId, openId, player.getUnionId(), String.valueOf(player.getLevel()),player.getPlayerSign(),player.getOpenIdSign(),player.getSignTs(),accessToken,referrer);
                TWSDK.getInstance().onLoginResult(token,"");

                // Analytics starts only after a successful player fetch, because it needs the
                // Player object.
                initGameAnalysis(TWSDK.getInstance().getContext(),player);


                loginSucc();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Any failure re-enables login(). Status 7018 also resets the init state and runs
                // init() again.
                mCanShowLogin = true;
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    String msg = "rtnCode:" + statusCode;
                    Log.e("gamesdk", "getGamePlayer fail = " + msg);
                    Toast.makeText(TWSDK.getInstance().getContext(), "", Toast.LENGTH_SHORT).show();
                    if (statusCode == 7018) {
                        mIsInit  = NO_INIT;
                        init();
                    }

                }
            }
        });
    }

    //此接口适用于响应防沉迷体系中累计时长的管控（适用于防沉迷管控地区。）获取玩家的信息
    private void checkPlayerStatus() {
        Task<PlayerExtraInfo> task = mPlayersClient.getPlayerExtraInfo(mTransactionId);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo extra) {
                if (extra != null) {
                    extra.getIsRealName();
                    extra.getIsAdult();
                    extra.getOpenId();
                    extra.getPlayerId();
                    extra.getPlayerDuration();//玩家当前累计时长（分钟）
                    Log.e("gamesdk", "是否实名 = " + extra.getIsRealName());
                    Log.e("gamesdk", "是否成年 = " + extra.getIsAdult());
                    Log.e("gamesdk", "openid = " + extra.getOpenId());
                    Log.e("gamesdk", "playid = " + extra.getPlayerId());
                    Log.e("gamesdk", "游戏时长，分钟 = " + extra.getPlayerDuration());
                } else {
                    Log.e("gamesdk", " checkPlayerStatus  = " + "Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String msg = "rtnCode:" + apiException.getStatusCode();
                    Log.e("gamesdk", " checkPlayerStatus  = " + msg);
                }
            }
        });
    }

    /**
     * Flags from requestIsLimit's server reply and a local tourist timer flag; together they
     * decide whether the player is logged out.
     */
    private int mLimitTourists = 0;
    private int mLimitAddiction = 0;
    private int mIsTouristsTimeEnd = 0;
    /**
     * Posts the game id, site id and the three given values to the limit endpoint, then applies
     * the reply. A limitLogin of 1 shows the server message and logs out. A limitVisitor of 1 logs
     * out only when mIsTouristsTimeEnd is also 1. Request failures and unparsable replies change
     * nothing.
     */
    private void requestIsLimit(int adult , int registration , int time){
        TwHttpUtils.getInstance().post()
                .url("https://api.gamesdk.example/huaweiLoginLimit.php")
                .addParams("game_id",TwBaseInfo.gAppId)
                .addParams("site_id",CommonFunctionUtils.getSiteId(TWSDK.getInstance().getContext()))
                .addParams("time",String.valueOf(time))
                .addParams("adult",String.valueOf(adult))
                .addParams("registration",String.valueOf(registration))
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String json, String url, TwHttpRequest twHttpRequest) {
                        Log.e("gamesdk", "requestIsLimit json = " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            mLimitTourists = jsonObject.optInt("limitVisitor");
                            mLimitAddiction = jsonObject.optInt("limitLogin");
                            if (mLimitAddiction == 1){
                                ToastUtils.toastShow(TWSDK.getInstance().getContext(), jsonObject.optString("msg"));
                                logoutSucc();
                            }
                            if (mLimitTourists == 1 && mIsTouristsTimeEnd == 1){
                                logoutSucc();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });

    }

    //该方法主要用于检测支付服务当前是否可用，因为只有当前环境可用时，才可以进行商品支付。
    private void isEnvReady(final TWPayParams twparams ) {
        // A return code of 0 goes straight on to requestBuy; any other result, and every failure,
        // ends the payment without calling payCancel or any other host callback.
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // Obtain the execution result.
                if (result.getReturnCode() == 0) {
                    requestBuy(twparams);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == 60050) {
                        status.hasResolution();
                    } else {
                        status.getStatusCode();
                    }
                }
            }
        });
    }

    private void requestBuy(TWPayParams twparams) {
        Log.e("gamesdk", "huawei 支付商品ID = " + twparams.getProductId());
        // Price type 0 is used here and in replacementOrder, so the owned-purchase query looks at
        // the same product type that is bought. The host order id travels as developer payload.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(twparams.getProductId());
        req.setPriceType(0);
        req.setDeveloperPayload(twparams.getOrderID());
        Task<PurchaseIntentResult> task = Iap.getIapClient(TWSDK.getInstance().getContext()).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                Status status = result.getStatus();
                // When the status has a resolution, the purchase screen is started with request
                // code 6666 and its result arrives in the activity callback. Without a resolution,
                // and on a send exception, nothing further happens.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(TWSDK.getInstance().getContext(), 6666);
                    } catch (IntentSender.SendIntentException exp) {
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * 查询用户拥有的商品和订阅的接口为补单接口
     */
    private void replacementOrder() {
        // Used after certain purchase return codes and when the host reports data type 3.
        OwnedPurchasesReq ownedPurchasesReq = new OwnedPurchasesReq();
        ownedPurchasesReq.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(TWSDK.getInstance().getContext()).obtainOwnedPurchases(ownedPurchasesReq);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // The data and signature lists are read by the same index, so item i is verified
                // against signature i. Items that fail verification are logged and skipped; the
                // others each go through deliverGoods.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        final String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);
                        boolean issuc = SignUtils.doCheck(inAppPurchaseData, inAppSignature, mIapPublicKey);
                        if (issuc){
                            // 验签成功后
                            deliverGoods(inAppPurchaseData);
                        }else {
                            Log.e("gamesdk", "发货验签失败");
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                    Log.e("gamesdk", "obtainOwnedPurchases error  = " + returnCode);
                } else {
                    Log.e("gamesdk", "obtainOwnedPurchases 其他错误");
                }
            }
        });
    }

    /**
     * Parses the purchase JSON and acts only when purchaseState is 0. Any parse error is caught
     * and logged, so nothing is delivered for bad data.
     */
    private void deliverGoods(String inAppPurchaseData) {
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            final String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
            final String productId =  inAppPurchaseDataBean.getProductId();

            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
            Log.e("gamesdk", "purchaseState = "+ purchaseState);
            if (purchaseState == 0){
                // 购买成功， 发货
                Log.e("gamesdk", "发货");
                Log.e("gamesdk", "purchaseToken received = "+ !TextUtils.isEmpty(purchaseToken));
                Log.e("gamesdk", "productId = "+ productId);

                LinkedHashMap<String, String> customMap = new LinkedHashMap<String, String>();
                // The price is divided by 100 before it is turned into text for the payment event.
                customMap.put("_payment_value", "" + (inAppPurchaseDataBean.getPrice() / 100));
                customMap.put("_product_name", inAppPurchaseDataBean.getProductName());
                GameAnalytics.onEvent("#payment", customMap);

                // Asks the order server to deliver using the purchase token and product id. Only a
                // reply with code 1 reports paySucc and consumes the purchase. Until then the
                // purchase stays owned, so replacementOrder can find it and offer it again.
                TwHttpUtils.getInstance().post()
                        .url("https://pay.gamesdk.example/api/handleOrder.php")
                        .addParams("purchaseToken",purchaseToken)
                        .addParams("productId",productId)
                        .build()
                        .execute(new CommomCallBack() {
                            @Override
                            public void onSucceed(String json, String url, TwHttpRequest twHttpRequest) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int code = jsonObject.optInt("code");
                                    if (code == 1){
                                        paySucc();
                                        consume(inAppPurchaseData);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                Log.e("gamesdk", "发货异常 = " + code +"  " + msg);
                            }
                        });


            }


        } catch (Exception e) {
            Log.e("gamesdk", "发货异常 e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Extracts the token from the same JSON deliverGoods received. If parsing fails the token
     * falls back to an empty string and the consume request is still sent.
     */
    private void consume(String inAppPurchaseData) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        // 发起人消耗商品 Parse purchaseToken from InAppPurchaseData in JSON format.
        String purchaseToken =  "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        }catch (Exception e){
            purchaseToken = "";
        }
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(TWSDK.getInstance().getContext()).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Success is only logged; no host callback is made after consumption.
                Log.e("gamesdk", "huawei商品消耗成功 " + result.getReturnCode());
                // Consume success
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    apiException.getStatus();
                    apiException.getStatusCode();
                }
            }
        });
    }

    /**
     * Starts the payment chain: isEnvReady, then requestBuy, then the 6666 activity result,
     * signature check, deliverGoods and consume.
     */
    @Override
    public void pay(TWPayParams twparams) {
        Log.i("gamesdk", "twparams" + twparams.getOrderID());
        isEnvReady(twparams);

    }


    /**
     * Reports logout to the host, sends the logout analytics event, then stops the heartbeat if
     * one is running. The order is the same whether the call comes from the host or from the
     * anti-addiction exit callback.
     */
    @Override
    public void logout() {
        Log.i("gamesdk", "s logout sdk");
        logoutSucc();
        LinkedHashMap<String, String> customMap = new LinkedHashMap<String, String>();
        GameAnalytics.onEvent("#user_logout", customMap);
        if (mScheduledFutureTiming != null){
            mScheduledFutureTiming.cancel(true);
            mScheduledFutureTiming = null;
        }

    }


    /**
     * Reports exit to the host straight away; the buoy and heartbeat are left as they are.
     */
    @Override
    public void exit() {

        Log.i("gamesdk", "exit sdk");
        exitSucc();
    }

    /**
     * Data type 3 re-runs replacementOrder to deliver pending purchases, and data type 4 sends a
     * role level-up analytics event with the role id and level. Both checks are independent, and
     * any other type does nothing.
     */
    public void submitExtraData(TWUserExtraData twextraData) {
        if (twextraData.getDataType() == 3){
            replacementOrder();
        }
        if (twextraData.getDataType() == 4) {
            LinkedHashMap<String, String> customMap = new LinkedHashMap<String, String>();
            customMap.put("_role_id", twextraData.getRoleID());
            customMap.put("role_level", twextraData.getRoleLevel());
            GameAnalytics.onEvent("role_level_up", customMap);
        }
    }
}
