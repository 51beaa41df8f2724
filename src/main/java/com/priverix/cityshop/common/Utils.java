/*
 * Static helpers shared across the app: logging under one tag, the version name, reading the login
 * token, MD5 hex, price and points text, input checks by regular expression, debug text files and
 * toasts. getTokenTailNUm decodes through getDecodeToken, so a token that fails to decode yields
 * an empty string from both.
 */
package com.priverix.cityshop.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class Utils {

    public static void E(String msg) {
        // Prefixing "" makes a null message log as the text null.
        Log.e("cityshop", "" + msg);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The token is Base64 of "uid|key|vip". */
    public static String getDecodeToken(String token) {
        try {
            // Any failure, such as input that is not Base64 or a null token, returns "" instead of
            // throwing.
            return new String(Base64.decode(token, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The member flag: what follows the last "|" of the decoded token. */
    public static String getTokenTailNUm(String token) {
        String text = getDecodeToken(token);
        // Without a "|", lastIndexOf gives -1, so the whole decoded text is returned.
        return text.substring(text.lastIndexOf('|') + 1);
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes to two hex digits: byte -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getPrice(double price) {
        return "¥" + getPrice2(price);
    }

    public static String getPrice1(double price) {
        return getPrice(price);
    }

    public static String getPrice2(double price) {
        // The default locale is used, so the decimal separator may be a comma; 3.5 becomes "3.50".
        return String.format("%.2f", price);
    }

    /** Points are shown whole. */
    public static String getPrice4(String points) {
        try {
            // The cast truncates toward zero: "12.9" gives "12" and "-1.5" gives "-1". Text that
            // is not a number comes back unchanged.
            return String.valueOf((long) Double.parseDouble(points));
        } catch (NumberFormatException e) {
            return points;
        }
    }

    public static boolean isFastDoubleClick() {
        return CommonUtil.isFastDoubleClick();
    }

    /** 18 characters: 17 digits and a digit or X. */
    public static boolean isIdCard(String id) {
        // matches requires the whole string to fit, so 19 characters or surrounding spaces fail.
        return id.matches("\\d{17}[\\dXx]");
    }

    /** At least 6 characters, with letters and digits. */
    public static boolean isPassWord(String pwd) {
        // For example, "abc123" passes, while "abcdef" fails for lacking a digit.
        return pwd.length() >= 6 && pwd.matches(".*\\d.*") && pwd.matches(".*[A-Za-z].*");
    }

    /** An 11-digit mobile number starting with 1. */
    public static boolean isTelNumber(String tel) {
        return tel.matches("1\\d{10}");
    }

    /** Writes the text to a file of the app's files folder, for debugging. */
    public static void saveFile(String content, String name) {
        try {
            File dir = new File(FileManager.getSaveFilePath());
            dir.mkdirs();
            // An existing file with that name is overwritten.
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"));
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            E("saveFile " + e);
        }
    }

    public static void showCustomToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
