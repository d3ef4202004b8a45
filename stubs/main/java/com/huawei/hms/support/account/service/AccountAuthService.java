/*
 * Stand-in for the HMS sign-in service (com.huawei.hms.support.account.service.AccountAuthService).
 */
package com.huawei.hms.support.account.service;

import android.content.Intent;

/**
 * Only the sign-in intent is declared; HMS also has signOut and silentSignIn.
 */
public interface AccountAuthService {
    /** The intent of the sign-in screen, to start for a result. */
    Intent getSignInIntent();
}
