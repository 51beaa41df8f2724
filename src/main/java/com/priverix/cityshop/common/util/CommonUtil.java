/*
 * Static helpers: one shared double-click check, plus external storage state and root path.
 */
package com.priverix.cityshop.common.util;

import android.os.Environment;

public class CommonUtil {
    private static long lastClickTime;

    /** True for a second click within half a second of the last one. */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not update the time. So with taps every 400 ms, only every other
        // tap passes: 0 passes, 400 fails, 800 passes.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }
}
