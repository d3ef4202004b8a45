package com.huawei.gamecenter.game.analytics.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Data Type
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HaDataType {
}
