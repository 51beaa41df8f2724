/*
 * Turns a Bitmap into PNG bytes for a WeChat message thumbnail, optionally recycling the bitmap.
 */
package com.priverix.cityshop.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helper for WeChat shares: a picture as the bytes of a message thumbnail.
 */
public class Util {

    /** The bitmap as PNG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            // Recycling happens only after compress has finished, so bmp must not be used
            // afterwards when needRecycle is true.
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
