// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.image.ImageManager;

/** Entry point: the HTTP and image helpers, and the application set by {@link Ext#init}. */
public final class x {

    private static Application app;
    private static boolean debug;
    private static final HttpManager HTTP = new HttpManager();
    private static final ImageManager IMAGE = new ImageManager();

    private x() {
    }

    /** The application passed to {@link Ext#init}, or null before that. */
    public static Application app() {
        // Gives null before Ext.init in this stub, while xUtils throws a RuntimeException telling
        // the caller to invoke x.Ext.init.
        return app;
    }

    /** True after {@code Ext.setDebug(true)}: requests are then logged. */
    public static boolean isDebug() {
        return debug;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static final class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }

        public static void setDebug(boolean enabled) {
            debug = enabled;
        }
    }
}
