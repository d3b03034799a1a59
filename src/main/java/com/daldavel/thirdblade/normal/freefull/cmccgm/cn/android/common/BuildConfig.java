package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
