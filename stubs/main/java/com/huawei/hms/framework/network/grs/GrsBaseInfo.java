/*
 * Stand-in for the HMS GRS (global route service) query info: the countries a route is asked for.
 */
package com.huawei.hms.framework.network.grs;

public class GrsBaseInfo {
    private String regCountry;
    private String serCountry;
    private String issueCountry;

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }
}
