/*
 * Holds the app's custom permission name as a string constant.
 */
package com.torriNo;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.torriNo.permission.JPUSH_MESSAGE";

    }
}
