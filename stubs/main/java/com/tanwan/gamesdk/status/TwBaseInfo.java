/*
 * Stand-in for the host game SDK (com.tanwan.gamesdk.status.TwBaseInfo): the host's game id, set
 * by the run.
 */
package com.tanwan.gamesdk.status;

public class TwBaseInfo {
    public static String gAppId = "";
}
