/*
 * Holds this app package's custom C2D_MESSAGE permission name as a constant.
 */
package co.brilezo.brilezo_android_app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="co.brilezo.brilezo_android_app.permission.C2D_MESSAGE";
    }
}
