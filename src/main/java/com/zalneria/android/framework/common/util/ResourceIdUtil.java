/*
 * Finds resource ids by name and type in the app's own package through QS.app(), so it depends on
 * QS.init having run.
 */
package com.zalneria.android.framework.common.util;

import com.zalneria.android.framework.QS;

/**
 * Looks resources up by name in the application's package.
 */
public class ResourceIdUtil {

    private static int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an error.
        return QS.app().getResources().getIdentifier(name, type, QS.app().getPackageName());
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static String getStringInfo(String name) {
        // With an unknown name the id is 0, and getString then throws Resources.NotFoundException.
        return QS.app().getString(getString(name));
    }

    public static int getDrawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public static int getColor(String name) {
        // Returns the color value itself, not its id; an unknown name fails the same way as in
        // getStringInfo.
        return QS.app().getResources().getColor(getIdentifier(name, "color"));
    }
}
