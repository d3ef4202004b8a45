package com.huawei.gamecenter.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.analytics.GameAnalyticsInstance;
import com.huawei.hianalytics.process.HiAnalyticsManager;
import java.util.LinkedHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void eventBeforeInitAndUnknownTag() {
        GameAnalyticsInstance.INSTANCE = new GameAnalyticsInstance();
        assertEquals(3004, GameAnalytics.onEvent("#user_login", new LinkedHashMap<>()));
        assertFalse(HiAnalyticsManager.getInitFlag("no-such-tag"));
    }
}
