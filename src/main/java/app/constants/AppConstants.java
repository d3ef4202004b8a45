/*
 * Groups fixed values into nested interfaces so callers reach them by group, such as
 * Timeouts.CONNECT_TIMEOUT_MS. Interface fields are implicitly public static final, so none of
 * these values can be reassigned at run time.
 */
package app.constants;

/**
 * App 常量（集中管理）
 */
public interface AppConstants {

    interface Timeouts {
        /**
         * Both timeouts are in milliseconds, so 60_000L is 60 seconds.
         */
        long CONNECT_TIMEOUT_MS = 60_000L;
        long READ_TIMEOUT_MS = 60_000L;
    }

    interface Modes {
        /**
         * Modes are held as the strings "0" to "2", not as ints.
         */
        String MODE_FIRST = "0";
        String MODE_SECOND = "1";
        String MODE_THIRD = "2";
    }

    interface ParamKeys {
        String APP_ID_KEY = "_app_id";
        String PLAYER_STRATEGY_KEY = "_player_strategy";
        String PLAYER_ID_KEY = "_player_id";
        String OPEN_ID_KEY = "_open_id";
        String UNION_ID_KEY = "_union_id";
        String SIGNATURE_KEY = "_signature";
        String SIGNATURE_TIME_KEY = "_signature_time";
    }

    interface GrantTypes {
        String GRANT_TYPE_CLIENT_CREDENTIALS = "client_credentials";
    }

    interface Regions {
        String COUNTRY_CODE_CN = "CN";
    }

    interface Flags {
        int ENABLED_VALUE = 1;
    }

    interface HeaderKeys {
        String HEADER_TOKEN = "x-hasdk-token";
        String HEADER_CLIENT_ID = "x-hasdk-clientid";
        /**
         * HEADER_LIMIT is an int kept beside the two header-name strings; it is not itself a
         * header name.
         */
        int HEADER_LIMIT = 10;
    }

    interface Types {
        int TYPE_NONE = 0;
        int TYPE_DEFAULT = 1;
        int TYPE_EXTRA = 3;
    }

    interface Levels {
        int LEVEL_LOW = 3;
        int LEVEL_MID = 4;
        int LEVEL_HIGH = 5;
        int LEVEL_MAX = 6;
    }

    interface Delays {
        /**
         * Delay values are in milliseconds, ranging from 10 ms to one second.
         */
        long SHORT_DELAY_MS = 10L;
        long MEDIUM_DELAY_MS = 600L;
        long LONG_DELAY_MS = 1000L;
    }
}
