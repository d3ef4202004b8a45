package com.huawei.hianalytics.process;

/**
 * The extended instance type; nothing in the SDK makes one (HiAnalyticsManager.getInstanceEx
 * answers null).
 */
public class HiAnalyticsInstanceEx {
}
