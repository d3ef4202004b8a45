/*
 * Runs a process-wide analytics client for a logged-in game player. Either init method checks its
 * input in a background task, then resolves the app id and player identity, looks up the collect
 * URL, gets an access token and a player signature, and builds a HiAnalyticsInstance whose HTTP
 * headers carry the token. Event calls are refused until that instance exists, and also once the
 * token or signature has expired. Two Timers renew the token and the signature before they expire:
 * they switch to a one-minute retry period after a failure and return to the normal period after a
 * success. Common properties kept in commonProps are rebuilt with the identity and signature
 * fields each time they are pushed to the instance.
 */
package app.analytics;

import app.constants.AppConstants;
import app.request.AppContextHolder;
import app.request.AppExecutors;
import app.request.AuthEndpoints;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.log.Log;
import com.huawei.appgallery.log.LogParam;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsException;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsStatusCodes;
import com.huawei.gamecenter.game.analytics.model.AgcToken;
import com.huawei.gamecenter.game.analytics.model.AnalyticsParam;
import com.huawei.gamecenter.game.analytics.model.IGetAgcToken;
import com.huawei.hianalytics.process.HiAnalyticsConfig;
import com.huawei.hianalytics.process.HiAnalyticsInstance;
import com.huawei.hianalytics.util.HiAnalyticTools;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.SignatureInfo;

import app.analytics2.AgcTokenFetcher;
import app.log.LogUtil;
import app.model.RecordInfo;
import app.net.model.TokenRequest;
import app.util.TaskUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * 游戏分析 SDK 接口功能存在两种用法
 * AgcToken 获取可由 SDK 内部自动获取，或者由外部通过 {@link IGetAgcToken#get()} 方法传入 SDK
 * 若 AgcToken 由 SDK 内部自动获取，则需要传入 agcClientId 和 agcClientSecret 用于请求 token
 * 若了 AgcToken 由外部传入，则只需要实现 {@link IGetAgcToken#get()} 方法，由 SDK 内部自动调用
 */
public class GameAnalyticsInstance {
    public static final String TAG = "GameAnalyticsInstance";

    public static final String SDK_NAME = "GameAnalytics";

    // 用于统一公共属性刷新的事件ID
    public static final String COMMON_PROP_CHANGE_EVENT = "#common_prop_change";

    public static final int DEFAULT_EVENT_TYPE = 0;

    public static final int FAILURE_CODE = 1;

    /**
     * Eagerly created shared instance, returned by getInstance; all init, event and refresh calls
     * act on its fields.
     */
    public static GameAnalyticsInstance INSTANCE = new GameAnalyticsInstance();

    /**
     * Application context taken from the activity in checkInitParam; log setup, GrsClient and the
     * analytics builder all read it, so it must be set before initLog runs.
     */
    public volatile Context context;

    public volatile Activity activity;

    public volatile String appId;

    public volatile String clientId;

    /**
     * Set only by initAsync; requestAgcToken sends it when agcTokenProvider is null.
     */
    public volatile String clientSecret;

    /**
     * Set by initWithProviderAsync; when non-null, fetchAgcToken calls it instead of requesting a
     * token with clientId and clientSecret.
     */
    public IGetAgcToken agcTokenProvider;

    /**
     * Null until createAnalyticsInstance first runs; while null, checkEventState and
     * updateCommonProps return SDK_NOT_INIT and refreshSignatureProp does nothing.
     */
    public volatile HiAnalyticsInstance analyticsInstance;

    public volatile String collectUrl;

    /**
     * Passed to the analytics config as the auto-report threshold size; checkInitParam replaces 0
     * with 10.
     */
    public volatile int autoReportThreshold;

    /**
     * One of "0", "1" or "2", chosen by getPlayerStrategy from which identifiers the caller
     * supplied.
     */
    public volatile String playerStrategy;

    // 玩家的openId
    public volatile String openId;

    // 玩家的unionId
    public volatile String unionId;

    // 玩家的playerId
    public volatile String playerId;

    // 玩家公共参数
    public volatile HashMap<String, String> commonProps = new HashMap<>();

    // 认证的过期时间
    public volatile long tokenExpireTime;

    // 玩家签名信息
    public volatile RecordInfo signatureResult;

    // token定时刷新
    public final Timer tokenTimer = new Timer();

    // 是否已经过期定时刷新token
    public volatile boolean tokenRetrying = false;

    // 当前的token刷新任务，重新调度时先取消
    public volatile TimerTask tokenTask;

    // signature定时刷新
    public final Timer signatureTimer = new Timer();

    // 是否已经过期定时刷新signature
    public volatile boolean signatureRetrying = false;

    // 当前的signature刷新任务，重新调度时先取消
    public volatile TimerTask signatureTask;

    public static GameAnalyticsInstance getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化 SDK 功能，传入 analyticsParam，以及用于获取 agcToken 的AgcClientId和AgcClientSecret
     * 该方法为异步方法，需要获取返回 Task<Void> 结果
     * 代码中添加 Task 的监听，如果 Task.isSuccessful 为 true，则 SDK 初始化成功
     * 如果初始化未成功，则代码示例如下：
     * {@code
     * Exception e = task.getException();
     * if (e instanceOf AnalyticsException) {
     *     int errorCode = ((AnalyticsException)task.getException()).getCode();
     * }
     * }
     */
    public Task<Void> initAsync(AnalyticsParam analyticsParam) {
        // Work runs on the app executor, so an AnalyticsException thrown here, or from initSdk,
        // fails the returned Task and reaches the caller through task.getException(), as the doc
        // comment describes.
        return Tasks.callInBackground(AppExecutors.INSTANCE.getExecutor(), () -> {
            // Only the secret is checked here; the activity, player and client id are checked
            // later in checkInitParam.
            if (analyticsParam == null || TextUtils.isEmpty(analyticsParam.getAgcClientSecret())) {
                LogUtil.error(TAG, "init failed, analyticsParam or agc clientSecret is null");
                throw new AnalyticsException(AnalyticsStatusCodes.PARAM_NULL);
            }
            // Stored before initSdk because fetchAgcToken reaches requestAgcToken, which reads
            // this field when no provider is set.
            clientSecret = analyticsParam.getAgcClientSecret();
            initSdk(analyticsParam);
            return null;
        });
    }

    /**
     * 初始化 SDK 功能，传入 analyticsParam，功能通过用户传入的 {@link IGetAgcToken#get()} 获取 AgcToken
     * 该方法为异步方法，需要获取返回 Task<Void> 结果
     * 代码中添加 Task 的监听，如果 Task.isSuccessful 为 true，则 SDK 初始化成功
     * 如果初始化未成功，则代码示例如下：
     * {@code
     * Exception e = task.getException();
     * if (e instanceOf AnalyticsException) {
     *     int errorCode = ((AnalyticsException)task.getException()).getCode();
     * }
     * }
     */
    public Task<Void> initWithProviderAsync(AnalyticsParam analyticsParam) {
        return Tasks.callInBackground(AppExecutors.INSTANCE.getExecutor(), () -> {
            if (analyticsParam == null || analyticsParam.getIGetAgcToken() == null) {
                LogUtil.error(TAG, "init failed, analyticsParam or iGetAgcToken is null");
                throw new AnalyticsException(AnalyticsStatusCodes.PARAM_NULL);
            }
            // Stored before initSdk so that fetchAgcToken takes the provider branch.
            agcTokenProvider = analyticsParam.getIGetAgcToken();
            initSdk(analyticsParam);
            return null;
        });
    }

    /**
     * 发送游戏内事件日志
     */
    public int onEvent(String eventId, LinkedHashMap<String, String> eventInfo) {
        int checkRet = checkEventState(eventId);
        if (checkRet != AnalyticsStatusCodes.SUCCESS) {
            return checkRet;
        }
        LogUtil.info(TAG, "onEvent: eventId : " + eventId);
        // Every event and every common-property update uses DEFAULT_EVENT_TYPE, so the properties
        // apply to these events.
        analyticsInstance.onEvent(DEFAULT_EVENT_TYPE, eventId, eventInfo);
        return AnalyticsStatusCodes.SUCCESS;
    }

    /**
     * 以流式方式发送游戏内事件日志
     */
    public int onStreamEvent(String eventId, LinkedHashMap<String, String> eventInfo) {
        int checkRet = checkEventState(eventId);
        if (checkRet != AnalyticsStatusCodes.SUCCESS) {
            return checkRet;
        }
        LogUtil.info(TAG, "onEvent: eventId : " + eventId);
        // Same checks as onEvent; only the send call differs.
        analyticsInstance.onStreamEvent(DEFAULT_EVENT_TYPE, eventId, eventInfo);
        return AnalyticsStatusCodes.SUCCESS;
    }

    /**
     * 为游戏行为日志统一添加额外的公共属性信息
     * 如果未初始化成功，返回非0的值
     * @param propMap 游戏行为日志统一添加额外的公共属性信息
     * @return 设置属性是否成功
     */
    public int setCommonProp(Map<String, String> propMap) {
        // updateCommonProps writes the identity and signature keys into propMap itself and then
        // replaces commonProps entirely, so keys from an earlier call that are not in propMap are
        // dropped.
        int retCode = updateCommonProps(propMap);
        if (retCode == AnalyticsStatusCodes.SUCCESS) {
            // 公共属性变更后上报一次变更事件
            onStreamEvent(COMMON_PROP_CHANGE_EVENT, new LinkedHashMap<>());
        }
        return retCode;
    }

    /**
     * The order matters: checkInitParam sets context before initLog and fetchCollectUrl use it,
     * and both the token and the signature must be loaded before createAnalyticsInstance, whose
     * updateCommonProps reads signatureResult.
     */
    private void initSdk(AnalyticsParam analyticsParam) throws AnalyticsException {
        checkInitParam(analyticsParam);
        initLog(analyticsParam.getLogPath());
        collectUrl = fetchCollectUrl();
        if (collectUrl == null) {
            LogUtil.error(TAG, "get collectUrl failed");
            throw new AnalyticsException(AnalyticsStatusCodes.COMMON_ERROR);
        }
        AgcToken agcToken = fetchAgcToken();
        loadSignature();
        createAnalyticsInstance(agcToken.getAccessToken());
        // 在过期前 600 秒刷新
        scheduleSignatureRefresh((signatureResult.getExpire() - 600L) * 1000L);
        scheduleTokenRefresh((Long.parseLong(agcToken.getExpiresIn()) - 600L) * 1000L);
    }

    /**
     * Validates the activity, the player and the client id, then fills the identity fields;
     * fetchAppId and loadPlayerOpenId use activity, since context is assigned only after them.
     */
    private void checkInitParam(AnalyticsParam analyticsParam) throws AnalyticsException {
        if (analyticsParam.getActivity() == null) {
            LogUtil.error(TAG, "init failed, activity is null");
            throw new AnalyticsException(AnalyticsStatusCodes.PARAM_NULL);
        }
        // Rejects the player only when both playerId and openId are empty; either one is enough.
        if (analyticsParam.getPlayer() == null || (TextUtils.isEmpty(analyticsParam.getPlayer().getPlayerId())
                && TextUtils.isEmpty(analyticsParam.getPlayer().getOpenId()))) {
            LogUtil.error(TAG, "init failed, game not login");
            throw new AnalyticsException(AnalyticsStatusCodes.GAME_NOT_LOGIN);
        }
        if (TextUtils.isEmpty(analyticsParam.getAgcClientId())) {
            LogUtil.error(TAG, "init failed, agc clientId is null");
            throw new AnalyticsException(AnalyticsStatusCodes.PARAM_NULL);
        }
        activity = analyticsParam.getActivity();
        appId = fetchAppId();
        openId = analyticsParam.getPlayer().getOpenId();
        unionId = analyticsParam.getPlayer().getUnionId();
        playerId = analyticsParam.getPlayer().getPlayerId();
        // Computed before loadPlayerOpenId, so the strategy reflects only the identifiers the
        // caller passed, even when openId is fetched afterwards.
        playerStrategy = getPlayerStrategy();
        loadPlayerOpenId();
        context = activity.getApplicationContext();
        AppContextHolder.init(context);
        clientId = analyticsParam.getAgcClientId();
        autoReportThreshold = analyticsParam.getAutoReportThreshold() == 0
                ? 10 : analyticsParam.getAutoReportThreshold();
    }

    /**
     * No openId gives "0", an openId without a playerId gives "1", and both give "2"; for example,
     * openId "a" with an empty playerId gives "1".
     */
    private String getPlayerStrategy() {
        if (TextUtils.isEmpty(openId)) {
            return "0";
        } else if (TextUtils.isEmpty(playerId)) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Sends logs to both logcat and file nodes; the log directory is set only when a path is
     * given, otherwise the builder default is kept.
     */
    private void initLog(String logPath) {
        LogParam.Builder logBuilder;
        if (TextUtils.isEmpty(logPath)) {
            LogUtil.info(TAG, "not set log path");
            logBuilder = LogParam.Builder.newBuilder();
        } else {
            logBuilder = LogParam.Builder.newBuilder().setLogDir(logPath);
        }
        LogParam logParam = logBuilder
                .addLogNode(Log.LOGCAT_NODE)
                .addLogNode(Log.FILE_NODE)
                .build();
        Log.init(context, logParam);
        HiAnalyticTools.enableLog(context);
    }

    /**
     * Waits up to 10 seconds for the app id; a failed or timed-out wait, or an empty result,
     * becomes COMMON_ERROR and aborts init.
     */
    private String fetchAppId() throws AnalyticsException {
        Task<String> appIdTask = Games.getGamesClient(activity).getAppId();
        try {
            TaskUtils.await(appIdTask, 10L, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.error(TAG, "get appId failed, " + e.getMessage(), e);
            throw new AnalyticsException(AnalyticsStatusCodes.COMMON_ERROR);
        }
        if (TextUtils.isEmpty(appIdTask.getResult())) {
            LogUtil.error(TAG, "appId is null");
            throw new AnalyticsException(AnalyticsStatusCodes.COMMON_ERROR);
        }
        return appIdTask.getResult();
    }

    /**
     * Runs only when the caller gave no openId; it fetches the current game player and takes its
     * openId and unionId, while playerId keeps the value from the parameters.
     */
    private void loadPlayerOpenId() throws AnalyticsException {
        if (TextUtils.isEmpty(openId)) {
            PlayersClient playersClient = Games.getPlayersClient(activity);
            Task<Player> playerResultTask = playersClient.getGamePlayer();
            try {
                TaskUtils.await(playerResultTask, 10L, TimeUnit.SECONDS);
            } catch (Exception e) {
                LogUtil.error(TAG, "get game player failed, " + e.getMessage(), e);
                // A failed lookup is reported as GAME_NOT_LOGIN rather than a general error.
                throw new AnalyticsException(AnalyticsStatusCodes.GAME_NOT_LOGIN);
            }
            openId = playerResultTask.getResult().getOpenId();
            unionId = playerResultTask.getResult().getUnionId();
        }
    }

    /**
     * Resolves the collect URL through GrsClient with the same country constant for all three
     * country fields; initSdk treats a null result as COMMON_ERROR.
     */
    private String fetchCollectUrl() {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setRegCountry(AppConstants.Regions.COUNTRY_CODE_CN);
        info.setSerCountry(AppConstants.Regions.COUNTRY_CODE_CN);
        info.setIssueCountry(AppConstants.Regions.COUNTRY_CODE_CN);
        GrsClient grsClient = new GrsClient(context, info);
        String url = grsClient.synGetGrsUrl("com.huawei.gamecenter.game.gameanalyticssdk.haserver", "HAServer");
        LogUtil.info(TAG, "HAServer url is : " + url);
        return url;
    }

    /**
     * Used both at init and by the refresh task. It returns a token only when the access token and
     * expiresIn are both non-empty; a null from requestAgcToken becomes AGC_AUTH_FAILED.
     */
    private AgcToken fetchAgcToken() throws AnalyticsException {
        LogUtil.info(TAG, "begin to get agc token");
        AgcToken agcToken;
        if (agcTokenProvider == null) {
            agcToken = requestAgcToken(clientId, clientSecret);
        } else {
            agcToken = agcTokenProvider.get();
        }
        if (agcToken == null || TextUtils.isEmpty(agcToken.getAccessToken())
                || TextUtils.isEmpty(agcToken.getExpiresIn())) {
            LogUtil.error(TAG, "get agc token failed, token is invalid");
            throw new AnalyticsException(AnalyticsStatusCodes.AGC_AUTH_FAILED);
        }
        // expiresIn is in seconds: "3600" gives 3,600,000 ms, so tokenExpireTime is now +
        // 3,600,000, which checkEventState compares against. Non-numeric text throws
        // NumberFormatException here instead.
        long tokenTime = Long.parseLong(agcToken.getExpiresIn()) * 1000L;
        tokenExpireTime = new Date().getTime() + tokenTime;
        return agcToken;
    }

    /**
     * signatureResult is assigned only after all checks pass, so a failed refresh leaves the
     * previous signature in place.
     */
    private void loadSignature() throws AnalyticsException {
        LogUtil.info(TAG, "begin to get game signature");
        RecordInfo signature = requestSignature();
        if (signature.getState() != 0) {
            LogUtil.error(TAG, "get getSignatureAndExpiration failed. code is not success");
            throw new AnalyticsException(AnalyticsStatusCodes.GAME_SIGNATURE_INVALID);
        }
        // An empty token or a zero expire or timestamp is rejected.
        if (TextUtils.isEmpty(signature.getToken()) || signature.getExpire() == 0
                || signature.getTimestamp() == 0L) {
            LogUtil.error(TAG, "get getSignatureAndExpiration failed. token is null or expireTime is error "
                    + "or signTimestamp is error");
            throw new AnalyticsException(AnalyticsStatusCodes.GAME_SIGNATURE_INVALID);
        }
        signatureResult = signature;
    }

    /**
     * Synchronized on this, like refreshSignatureProp and updateCommonProps, so a token refresh
     * cannot swap the instance while common properties are being written.
     */
    private synchronized void createAnalyticsInstance(String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put(AppConstants.HeaderKeys.HEADER_TOKEN, token);
        headers.put(AppConstants.HeaderKeys.HEADER_CLIENT_ID, clientId);
        HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(collectUrl)
                .setHttpHeader(headers)
                .setAutoReportThresholdSize(autoReportThreshold)
                .build();
        // Builds a fresh instance whose headers carry the new token; the field is replaced, so
        // later events use it.
        analyticsInstance = new HiAnalyticsInstance.Builder(context)
                .setOperConf(config)
                .refresh(SDK_NAME);
        // A copy is passed because updateCommonProps clears commonProps before putAll; passing
        // commonProps itself would empty it before copying.
        Map<String, String> props = new HashMap<>(commonProps);
        updateCommonProps(props);
    }

    /**
     * Requests a token with the client-credentials grant and waits up to 10 seconds; any failure
     * returns null, which fetchAgcToken turns into AGC_AUTH_FAILED.
     */
    private AgcToken requestAgcToken(String clientId, String clientSecret) {
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setTag(AuthEndpoints.TOKEN_URL);
        tokenRequest.setClientId(clientId);
        tokenRequest.setClientSecret(clientSecret);
        tokenRequest.setGrantType(AppConstants.GrantTypes.GRANT_TYPE_CLIENT_CREDENTIALS);
        Task<AgcToken> agcToken = AgcTokenFetcher.fetchToken(tokenRequest);
        try {
            TaskUtils.await(agcToken, 10L, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.error(TAG, "agc auth exception, msg= " + e.getMessage(), e);
            return null;
        }
        return agcToken.getResult();
    }

    /**
     * Does not throw on failure; it returns a RecordInfo whose state is FAILURE_CODE (1), and
     * loadSignature accepts only state 0.
     */
    private RecordInfo requestSignature() {
        RecordInfo recordInfo = new RecordInfo();
        PlayersClient playersClient = Games.getPlayersClient(activity);
        if (playersClient == null) {
            LogUtil.error(TAG, "getPlayerSignature failed, playersClient is null");
            recordInfo.setState(FAILURE_CODE);
            return recordInfo;
        }
        Task<SignatureInfo> task = playersClient.generateSignature(0x1);
        try {
            TaskUtils.await(task, 10L, TimeUnit.SECONDS);
        } catch (Exception e) {
            LogUtil.error(TAG, "getPlayerSignature failed, " + e.getMessage(), e);
            recordInfo.setState(FAILURE_CODE);
            return recordInfo;
        }
        // A wait that ends without an exception can still leave a failed task, which is also
        // mapped to FAILURE_CODE.
        if (!task.isSuccessful()) {
            LogUtil.error(TAG, "getPlayerSignature failed, exception is " + task.getException());
            recordInfo.setState(FAILURE_CODE);
            return recordInfo;
        }
        SignatureInfo signatureInfo = task.getResult();
        recordInfo.setExpire(signatureInfo.getExpire());
        recordInfo.setToken(signatureInfo.getToken());
        recordInfo.setTimestamp(signatureInfo.getTs());
        recordInfo.setState(0);
        return recordInfo;
    }

    private void scheduleTokenRefresh(long delay) {
        LogUtil.info(TAG, "refreshAgcTokenTask");
        // A non-positive delay is raised to 60 seconds, since both the first run and the period
        // use it.
        if (delay <= 0) {
            delay = 60000L;
        }
        // Repeats at a fixed rate with period equal to delay until cancelled; a success outside
        // retry mode keeps the current period. A task from an earlier init or retry is cancelled
        // first, so only one runs.
        if (tokenTask != null) {
            tokenTask.cancel();
        }
        // The task is stored in the same expression that schedules it, so the next reschedule can
        // cancel this live task.
        tokenTimer.scheduleAtFixedRate(tokenTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    LogUtil.info(TAG, "refreshAgcTokenTask is running");
                    AgcToken agcToken = fetchAgcToken();
                    createAnalyticsInstance(agcToken.getAccessToken());
                    // In retry mode, a success ends the one-minute period and reschedules at the
                    // normal period derived from the new expiresIn.
                    if (tokenRetrying) {
                        cancelAndPurge(this, tokenTimer);
                        tokenRetrying = false;
                        scheduleTokenRefresh((Long.parseLong(agcToken.getExpiresIn()) - 600L) * 1000L);
                    }
                } catch (Exception e) {
                    // Only the first failure switches to the one-minute retry; later failures
                    // while retrying just log and keep that rate.
                    if (!tokenRetrying) {
                        cancelAndPurge(this, tokenTimer);
                        tokenRetrying = true;
                        scheduleTokenRefresh(60000L);
                    }
                    LogUtil.error(TAG, "agc auth exception, msg= " + e.getMessage());
                }
            }
        }, delay, delay);
    }

    // 只取消当前任务，定时器保留给重新调度使用
    private void cancelAndPurge(TimerTask timerTask, Timer timer) {
        // Removing the cancelled task from the queue leaves the Timer able to take the task that
        // is scheduled next.
        timerTask.cancel();
        timer.purge();
    }

    /**
     * Works like scheduleTokenRefresh, using signatureTimer, signatureTask and signatureRetrying,
     * and derives the normal period from the signature expire in seconds.
     */
    private void scheduleSignatureRefresh(long delay) {
        LogUtil.info(TAG, "refreshSignatureTask");
        if (delay <= 0) {
            delay = 60000L;
        }
        if (signatureTask != null) {
            signatureTask.cancel();
        }
        signatureTimer.scheduleAtFixedRate(signatureTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    LogUtil.info(TAG, "refreshSignatureTask is running");
                    loadSignature();
                    // Pushes the new signature into the common properties of the current instance.
                    refreshSignatureProp();
                    if (signatureRetrying) {
                        cancelAndPurge(this, signatureTimer);
                        signatureRetrying = false;
                        scheduleSignatureRefresh((signatureResult.getExpire() - 600L) * 1000L);
                    }
                } catch (Exception e) {
                    if (!signatureRetrying) {
                        cancelAndPurge(this, signatureTimer);
                        signatureRetrying = true;
                        scheduleSignatureRefresh(60000L);
                    }
                    LogUtil.error(TAG, "refresh signature info faild, msg= " + e.getMessage(), e);
                }
            }
        }, delay, delay);
    }

    /**
     * Overwrites only the two signature keys in commonProps, unlike updateCommonProps, which
     * rebuilds the whole map.
     */
    private synchronized void refreshSignatureProp() {
        if (analyticsInstance == null || commonProps == null) {
            LogUtil.error(TAG, "update common prop signature failed, instance or propmap is null");
            return;
        }
        commonProps.put(AppConstants.ParamKeys.SIGNATURE_KEY, signatureResult.getToken());
        commonProps.put(AppConstants.ParamKeys.SIGNATURE_TIME_KEY, String.valueOf(signatureResult.getTimestamp()));
        analyticsInstance.setCommonProp(DEFAULT_EVENT_TYPE, commonProps);
    }

    /**
     * Writes the identity and signature values into propMap, overriding any caller values under
     * those keys, and then replaces commonProps. signatureResult is non-null whenever
     * analyticsInstance is, because init loads the signature before it creates the instance.
     */
    private synchronized int updateCommonProps(Map<String, String> propMap) {
        if (analyticsInstance == null) {
            LogUtil.error(TAG, "analytics sdk no init");
            return AnalyticsStatusCodes.SDK_NOT_INIT;
        }
        if (propMap == null) {
            LogUtil.error(TAG, "propMap is null.");
            return AnalyticsStatusCodes.PARAM_NULL;
        }
        propMap.put(AppConstants.ParamKeys.APP_ID_KEY, appId);
        propMap.put(AppConstants.ParamKeys.PLAYER_STRATEGY_KEY, playerStrategy);
        propMap.put(AppConstants.ParamKeys.PLAYER_ID_KEY, playerId);
        propMap.put(AppConstants.ParamKeys.OPEN_ID_KEY, openId);
        propMap.put(AppConstants.ParamKeys.UNION_ID_KEY, unionId);
        propMap.put(AppConstants.ParamKeys.SIGNATURE_KEY, signatureResult.getToken());
        propMap.put(AppConstants.ParamKeys.SIGNATURE_TIME_KEY, String.valueOf(signatureResult.getTimestamp()));
        commonProps.clear();
        commonProps.putAll(propMap);
        analyticsInstance.setCommonProp(DEFAULT_EVENT_TYPE, commonProps);
        return AnalyticsStatusCodes.SUCCESS;
    }

    /**
     * Checks in order: init, eventId, token expiry, then signature expiry; the first failing check
     * decides the returned code.
     */
    private int checkEventState(String eventId) {
        if (analyticsInstance == null) {
            LogUtil.error(TAG, "on event failed, analytics sdk no init");
            return AnalyticsStatusCodes.SDK_NOT_INIT;
        }
        if (TextUtils.isEmpty(eventId)) {
            LogUtil.error(TAG, "eventId is null.");
            return AnalyticsStatusCodes.PARAM_NULL;
        }
        long curTime = new Date().getTime();
        if (curTime >= tokenExpireTime) {
            LogUtil.error(TAG, "agcToken is expired");
            return AnalyticsStatusCodes.AGC_TOKEN_INVALID;
        }
        // The timestamp is in ms and the expire in seconds: a timestamp of 1,000,000 with an
        // expire of 3600 gives 1,000,000 + 3,600,000 = 4,600,000.
        long signTime = signatureResult.getTimestamp() + signatureResult.getExpire() * 1000L;
        if (curTime >= signTime) {
            LogUtil.error(TAG, "signature is expired");
            return AnalyticsStatusCodes.GAME_SIGNATURE_INVALID;
        }
        return AnalyticsStatusCodes.SUCCESS;
    }
}
