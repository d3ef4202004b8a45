/*
 * Stand-in for the HMS account manager (com.huawei.hms.support.account.AccountAuthManager). Sign-in is
 * not rebuilt: the sign-in screen is an intent with ACTION_SIGN_IN, and its answer is the data intent
 * handed back to the activity, built by a run with signInSuccess or signInFailure.
 */
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public final class AccountAuthManager {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";
    /** Extra of a successful answer: the authorization code. */
    public static final String EXTRA_AUTHORIZATION_CODE = "authorizationCode";
    /** Extra of a failed answer: the status code. */
    public static final String EXTRA_STATUS_CODE = "statusCode";
    /** Status of an answer that carries neither extra (or no answer at all). */
    public static final int STATUS_NO_ANSWER = -1;

    private AccountAuthManager() {
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return () -> new Intent(ACTION_SIGN_IN);
    }

    /** Reads the sign-in screen's answer: the account, or an ApiException with the answer's status. */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthAccount> source = new TaskCompletionSource<>();
        if (data != null && data.hasExtra(EXTRA_AUTHORIZATION_CODE)) {
            source.setResult(new AuthAccount(data.getStringExtra(EXTRA_AUTHORIZATION_CODE)));
        } else {
            int code = data == null ? STATUS_NO_ANSWER : data.getIntExtra(EXTRA_STATUS_CODE, STATUS_NO_ANSWER);
            source.setException(new ApiException(new Status(code)));
        }
        return source.getTask();
    }

    /** The answer of a sign-in that succeeded with the authorization code. */
    public static Intent signInSuccess(String authorizationCode) {
        return new Intent().putExtra(EXTRA_AUTHORIZATION_CODE, authorizationCode);
    }

    /** The answer of a sign-in that failed with the status code. */
    public static Intent signInFailure(int statusCode) {
        return new Intent().putExtra(EXTRA_STATUS_CODE, statusCode);
    }
}
