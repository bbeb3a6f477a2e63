/*
 * Appends a log line to a file under the external storage root and starts the file over once it
 * grows past 5 MB (5,242,880 bytes).
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;

public class FileLogUtil {

    public static void writeLog(String path,String log) {
        String filePath = Environment.getExternalStorageDirectory().getPath();

        // path is relative to the storage root; parent folders are not created, so a missing
        // folder makes createNewFile throw, and the catch only prints the exception.
        File file = new File(filePath + File.separator + path);
        try {
            if(!file.exists()) {
                file.createNewFile();
            } else if(file.length() > 5 * 1024 * 1024) {
                // 超过5MB时重建日志文件
                file.delete();
                file.createNewFile();
            }

            FileUtil.writeLine(file, log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
