/*
 * Exposes permission names as string constants, so code can refer to them by field instead of
 * repeating the literal text.
 */
package com.calravo.tenwords;

public final class Manifest {
    public static final class permission {
        public static final String ACCESS_DOWNLOAD_MANAGER="com.calravo.tenwords.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.calravo.tenwords.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        /**
         * Unlike the other three, this name lies outside this package's prefix.
         */
        public static final String MESSAGE="org.agoo.android.permission.MESSAGE";
        public static final String SEND_DOWNLOAD_COMPLETED_INTENTS="com.calravo.tenwords.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
