package com.fenlazo.finder.android.common;

public final class R {
    public static final class string {
        public static final int lib_name = 2131231359;
    }
}
