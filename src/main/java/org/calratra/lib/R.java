package org.calratra.lib;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static final int app_name = 2131427359;
        public static final int install_immediate = 2131427361;
        public static final int install_title = 2131427362;
        public static final int update_cancel = 2131427383;
        public static final int update_ignore = 2131427384;
        public static final int update_immediate = 2131427385;
        public static final int update_title = 2131427386;
        public static final int update_version_name = 2131427387;
    }
}
