/*
 * Photo helpers: one checks that external storage is mounted, and the other shrinks a picture to a
 * thumbnail written to a file.
 */
package com.priverix.cityshop.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;

public class PhotoUtil {

    public static boolean isSdcardExisting() {
        // Only the read-write mounted state counts; read-only storage gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Scales the picture to at most 300 pixels a side and saves it as a PNG at path. */
    public static Bitmap toSmall(Bitmap bitmap, String path) {
        // The longer side sets the scale, which never exceeds 1. For example, 1200x800 gives 0.25
        // and a 300x200 result, while 200x100 stays 200x100.
        float scale = Math.min(1f, 300f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // The floor of 1 keeps a thin picture from reaching zero. For example, 1000x2 scales to
        // 300x0.6, which would otherwise truncate to a height of 0.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        try {
            FileOutputStream out = new FileOutputStream(path);
            small.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            // A failed write is only logged, and the scaled bitmap is returned either way.
            e.printStackTrace();
        }
        return small;
    }
}
