/*
 * Wraps a token request in an asynchronous task that yields an AgcToken. fetchToken hands the
 * request to RequestSender and completes its own TaskCompletionSource from listeners on that send
 * task. A response whose isSuccess is false fails the task with AGC_AUTH_FAILED, a failed send
 * fails it with AGC_TOKEN_INVALID, and anything else becomes a new AgcToken.
 */
package app.analytics2;

import app.log.LogUtil;
import app.request.AppExecutors;
import app.request.RequestSender;
import app.net.model.TokenRequest;
import app.net.model.TokenResponse;
import app.logging.LogHelper;

import com.huawei.gamecenter.game.analytics.exception.AnalyticsException;
import com.huawei.gamecenter.game.analytics.exception.AnalyticsStatusCodes;
import com.huawei.gamecenter.game.analytics.model.AgcToken;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

public class AgcTokenFetcher {

    public static final String TAG = "AnalyticsHelper";

    public static Task<AgcToken> fetchToken(TokenRequest request) {
        TaskCompletionSource<AgcToken> taskSource = new TaskCompletionSource<>();
        RequestSender.send(request)
                .addOnSuccessListener(AppExecutors.INSTANCE.worker(), new OnSuccessListener<TokenResponse>() {
                    @Override
                    public void onSuccess(TokenResponse response) {
                        if (!response.isSuccess()) {
                            LogUtil.error(TAG, LogHelper.newStringBuilder("service get agcToken failed! rtnCode= ")
                                    .append(response.getError().getCode()).append(", errMsg= ")
                                    .append(response.getError().getMsg()).toString());
                            // The return stops here so the task gets only this exception and no
                            // token.
                            taskSource.setException(new AnalyticsException(AnalyticsStatusCodes.AGC_AUTH_FAILED));
                            return;
                        }

                        // Access token and expiry are copied as they come from the response, with
                        // no conversion or check here.
                        AgcToken agcToken = new AgcToken();
                        agcToken.setAccessToken(response.getAccessToken());
                        agcToken.setExpiresIn(response.getExpiresIn());

                        taskSource.setResult(agcToken);

                        LogUtil.info(TAG, "Get AGC Token Success");
                    }
                }).addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtil.error(TAG, LogHelper.newStringBuilder("Call get agcToken failed! errMsg= ").append(e.getMessage()).toString());
                taskSource.setException(new AnalyticsException(AnalyticsStatusCodes.AGC_TOKEN_INVALID));
            }
        });

        // Returned at once, so the task may still be pending when the caller receives it.
        return taskSource.getTask();
    }

}
