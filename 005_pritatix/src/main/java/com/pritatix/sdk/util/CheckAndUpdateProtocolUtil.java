/*
 * Keeps the protocol texts from the static site at UrlChangeHtmlContentUtil.STATIC_XIEYI_NET in
 * the app's files dir, using each URL path as the relative file path. checkVersion runs on a new
 * thread and compares the site's switch file with the saved copy; a change wipes the saved copies
 * and stores the new switch file. checkLocalFiles saves a single text on the caller's thread. Both
 * go through fetch, which yields null on failure, so a good local copy is never overwritten by a
 * failed download.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConstant;

import java.io.File;

/**
 * Keeps the local copies of the protocol texts (files dir + the URL path, read first by
 * UrlChangeHtmlContentUtil.getHtml) in step with the static site.
 */
public class CheckAndUpdateProtocolUtil {
    private static final CheckAndUpdateProtocolUtil INSTANCE = new CheckAndUpdateProtocolUtil();

    public static CheckAndUpdateProtocolUtil getInstance() {
        return INSTANCE;
    }

    /**
     * On its own thread: when the site's switch.txt differs from the saved one, the local
     * protocol copies are dropped, so the next read fetches them again.
     */
    public void checkVersion(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
                String path = new UrlChangeHtmlContentUtil(game).getSwitchPath();
                String remote = fetch(path);
                File local = new File(context.getFilesDir(), path);
                // A missing local switch file reads as null, so the first successful fetch always
                // counts as a change. A failed fetch leaves everything as it was.
                if (remote == null || remote.equals(FileUtil.loadData(local.getParent(), local.getName()))) {
                    return;
                }
                // Removes the folder two levels above the switch file with all it holds, the old
                // switch file included. For a path a/b/switch.txt, all of a under the files dir
                // goes.
                delete(local.getParentFile().getParentFile());
                // The new switch file is written after the delete, because the delete would remove
                // it; saveData creates the folders again.
                FileUtil.saveData(remote, local.getParent(), local.getName());
            }
        }).start();
    }

    /**
     * Saves the text at url on the static site as its local copy.
     */
    public void checkLocalFiles(Context context, String url) {
        String text = fetch(url);
        if (text != null) {
            File local = new File(context.getFilesDir(), url);
            FileUtil.saveData(text, local.getParent(), local.getName());
        }
    }

    private static String fetch(String path) {
        String text = HttpUtils.get(UrlChangeHtmlContentUtil.STATIC_XIEYI_NET + path, "");
        // A blank answer, or one containing the network-abnormal message, counts as failure and
        // returns null.
        if (PreCheck.isAnyBlank(text) || text.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
            return null;
        }
        return text;
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file, which ends the recursion. Children go first
        // because a folder that still has entries can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
