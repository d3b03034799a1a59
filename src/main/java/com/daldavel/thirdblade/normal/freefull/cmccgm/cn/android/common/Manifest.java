/*
 * Exposes the custom push-message permission name as a compile-time string constant for
 * referencing code.
 */
package com.daldavel.thirdblade.normal.freefull.cmccgm.cn.android.common;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.daldavel.thirdblade.normal.freefull.samsungapps.global.android.samsung.permission.C2D_MESSAGE";
    }
}
