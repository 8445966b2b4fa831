/*
 * Declares the name string of this app's JPush message permission.
 */
package com.app.niudaojiadriver;

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.app.niudaojiadriver.permission.JPUSH_MESSAGE";
    }
}
