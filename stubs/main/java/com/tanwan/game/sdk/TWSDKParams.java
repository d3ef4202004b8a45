/*
 * Stand-in for the host game SDK (com.tanwan.game.sdk.TWSDKParams): the game's settings the host
 * hands the plug-in, made by the run from a map.
 */
package com.tanwan.game.sdk;

import java.util.HashMap;
import java.util.Map;

public class TWSDKParams {
    private final Map<String, String> values;

    public TWSDKParams(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    /** The value for the key, or null when it is absent. */
    public String getString(String key) {
        return values.get(key);
    }
}
