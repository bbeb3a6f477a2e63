package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in a given folder, or in the shared "pritatix" folder on external storage, which
 * outlives a reinstall of the game.
 */
public class FileUtil {
    private static final String PRITATIX_DIR = "pritatix";

    public static void saveData(String data, String dir, String name) {
        // Replaces any earlier content, because append is false.
        write(new File(dir, name), data, false);
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String loadData(String dir, String name) {
        try {
            // A missing or unreadable file gives null, so callers can't tell "absent" from
            // "failed".
            return readText(new FileInputStream(new File(dir, name)));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deleteFile(String dir, String name) {
        // A missing file is a no-op, and the result of delete is ignored.
        new File(dir, name).delete();
    }

    public static String loadPritatixData(String name) {
        return loadData(getPritatixDir(), name);
    }

    public static void savePritatixData(String data, String name) {
        saveData(data, getPritatixDir(), name);
    }

    public static void deletePritatixFile(String name) {
        deleteFile(getPritatixDir(), name);
    }

    public static String readText(InputStream is) throws Exception {
        return StringUtil.is2Str(is);
    }

    public static void writeLine(File file, String line) {
        // Appends the line plus "\n", so repeated calls build a file of one line each.
        write(file, line + "\n", true);
    }

    public static void addData(String path, String data) {
        write(new File(path), data, true);
    }

    private static String getPritatixDir() {
        return new File(Environment.getExternalStorageDirectory(), PRITATIX_DIR).getPath();
    }

    private static void write(File file, String data, boolean append) {
        // Null data writes nothing at all, so an existing file keeps its content and no empty file
        // is created.
        if (data == null) {
            return;
        }
        file.getParentFile().mkdirs();
        // Failures are printed and then dropped, so a caller can't tell whether the text reached
        // the disk.
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
