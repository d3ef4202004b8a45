/*
 * Stand-in for the HMS games client (com.huawei.hms.jos.games.GamesClient).
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;

public interface GamesClient {
    Task<String> getAppId();
}
