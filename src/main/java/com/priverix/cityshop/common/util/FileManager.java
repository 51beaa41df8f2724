/*
 * Returns the app's file storage directory, a fixed "tao/files/" path under
 * CommonUtil.getRootFilePath().
 */
package com.priverix.cityshop.common.util;

public class FileManager {
    /**
     * @return 返回存储路径
     */
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "tao/files/";
        } else {
            return CommonUtil.getRootFilePath() + "tao/files/";
        }
    }

}
