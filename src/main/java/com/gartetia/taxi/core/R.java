package com.gartetia.taxi.core;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837613;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131296399;
        public static final int AppTheme = 2131296400;

    }
    public static final class string {
        public static final int core_app_name = 2131165259;
    }
}
