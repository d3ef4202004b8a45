package com.huawei.gamecenter.game.analytics.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Log Level
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HaLogLevel {
}
