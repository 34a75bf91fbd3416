package com.solvolin.app;

/**
 * Holds permission name strings as compile-time constants for this package.
 */
public final class Manifest {

    public static final class permission {

        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
        /** Signature level: the receivers of the app's own broadcasts take them only from apps signed like it. */
        public static final String BROADCAST = "com.solvolin.app.permission.BROADCAST";
    }
}
