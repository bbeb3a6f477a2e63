package com.huawei.agconnect.crash.symbol.lib.ndk;

import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Find files accepted by a filter in some directory
 */
public final class FileFinder {
    private String root = null;
    interface FileFilter {
        /**
         * filter some suffix
         *
         * @param f file to check
         * @return judgment result
         */
        boolean filter(File f);
    }
    private FileFilter filter = null;

    public FileFinder(String rootPath, FileFilter filter) {
        this.root = rootPath;
        this.filter = filter;
    }

    /**
     * find all files under the root path accepted by the filter
     *
     * @return all matching file paths
     */
    public final List<String> findFiles() {
        List<String> files = new ArrayList<>();
        collectFiles(files, Paths.get(root));
        return files;
    }

    /**
     * Recurses depth-first. Directories are also passed to the filter, so a filter matching names
     * can return directory paths.
     */
    private void collectFiles(List<String> files, Path filePath) {
        try (DirectoryStream<Path> paths = Files.newDirectoryStream(filePath)) {
            for (Path path : paths) {
                if (Files.isDirectory(path)) {
                    collectFiles(files, path);
                }
                if (filter.filter(path.toFile())) {
                    files.add(path.toString());
                }
            }
        } catch (IOException e) {
            AGCLogger.error("Add SoFile failed : " + e.getMessage());
        }
    }

    public final static FileFilter SO_FILTER = new FileFilter() {
        @Override
        public boolean filter(File f) {
            // The suffix is matched case-insensitively, and only regular files pass.
            if (!f.isFile() || !f.getName().toUpperCase().endsWith(".SO")) {
                return false;
            }
            return true;
        }
    };
}
