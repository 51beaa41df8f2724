/*
 * Passes a string's MD5 hash through from Utils.getMD5 unchanged.
 */
package com.priverix.cityshop.common.util;

import com.priverix.cityshop.common.Utils;

public class MD5Util {

    public static String getMD5(String str) {
        return Utils.getMD5(str);
    }
}
