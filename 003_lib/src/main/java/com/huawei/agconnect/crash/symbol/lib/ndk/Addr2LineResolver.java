package com.huawei.agconnect.crash.symbol.lib.ndk;

import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * use addr2line to get soInfo
 */
public final class Addr2LineResolver {
    /**
     * Keys are e_machine numbers as strings ("183" AArch64, "40" ARM, "62" x86-64, "3" 386). The
     * map is null until initNdk reaches a collection step, so resolveLines needs a prior
     * successful initNdk.
     */
    private HashMap<String, Path> toolPaths;
    private static Addr2LineResolver INSTANCE = new Addr2LineResolver();
    private static final byte[] NEWLINE = new byte[] { 0x0A };
    public static Addr2LineResolver getInstance() {
        return INSTANCE;
    }

    private Addr2LineResolver() {
    }

    /**
     * NDK 16 to 18 layout: toolchains/<abi>/prebuilt/windows-x86_64/bin; only the Windows host
     * directory is searched.
     */
    private boolean collectToolchains(String ndkPath) {
        File toolchains = new File(ndkPath + "/toolchains");
        File[] dirs = toolchains.listFiles();
        toolPaths = new HashMap<>();
        for (int i = 0; i < dirs.length; i++) {
            if (!dirs[i].isDirectory()) continue;
            String dirName = dirs[i].getName();
            // "x86_64" also starts with "x86"; both prefixes pass the filter here, and the x86_64
            // test below must stay before the x86 test.
            if (!dirName.startsWith("aarch64") && !dirName.startsWith("arm") && !dirName.startsWith("x86_64") && !dirName.startsWith("x86")) {
                continue;
            }
            Path binFile = Paths.get(ndkPath + "/toolchains", dirName, "prebuilt", "windows-x86_64", "bin");
            if (binFile == null) {
                continue;
            }

            FileFinder fileFinder = new FileFinder(binFile.toString(), f -> f.getName().contains("addr2line"));
            // If several addr2line files map to one key, the last one found replaces the earlier
            // ones.
            fileFinder.findSoFiles().forEach(soFile -> {
                Path soPath = Paths.get(soFile);
                if (dirName.startsWith("aarch64")) {
                    toolPaths.put("183", soPath);
                } else if (dirName.startsWith("arm")) {
                    toolPaths.put("40", soPath);
                } else if (dirName.startsWith("x86_64")) {
                    toolPaths.put("62", soPath);
                } else if (dirName.startsWith("x86")) {
                    toolPaths.put("3", soPath);
                } else {
                    AGCLogger.debug("ndk tool path"+dirName);
                }
            });
        }
        return true;
    }
    /**
     * The last path segment must have a two-digit major version before its first dot. Example:
     * ".../ndk/21.4.7075529" gives "21" and 21. A trailing separator, no dot or a one-digit major
     * is rejected. A non-numeric two-character prefix makes parseInt throw NumberFormatException.
     */
    public final boolean initNdk(String ndkPath) {
        int index = Math.max(ndkPath.lastIndexOf("/"), ndkPath.lastIndexOf("\\"));
        if (index == -1 || ndkPath.length() == 0) {
            AGCLogger.error("ndk path is error.");
            return false;
        }
        String ndkVersion = ndkPath.substring(index + 1);
        index = ndkVersion.indexOf(".");
        if (index <= 0) {
            AGCLogger.error("ndk path is error.");
            return false;
        }
        ndkVersion = ndkVersion.substring(0, ndkVersion.indexOf("."));
        if (ndkVersion.length() != 2) {
            AGCLogger.error("ndk path version is error.");
            return false;
        }
        int version = Integer.parseInt(ndkVersion);

        // ndk16 -- ndk18: addr2line lies under toolchains/<abi>/prebuilt
        if (version < 16) {
            AGCLogger.error("ndk version is too early, the earliest supported version is 16.");
            return false;
        }
        if (version < 19) {
            return this.collectToolchains(ndkPath);
        }

        // ndk19 and later
        Path toolPath = null;
        // The first host directory whose bin exists is used. If none exists, toolPath still holds
        // the last candidate; the search below then finds nothing, and true is returned with an
        // empty map.
        try (DirectoryStream<Path> filePaths = Files.newDirectoryStream(Paths.get(ndkPath, "toolchains", "llvm", "prebuilt"))) {
            for (Path binPath : filePaths) {
                if (Files.isDirectory(binPath)) {
                    toolPath = Paths.get(binPath.toString(), "bin");
                    if (toolPath.toFile().exists()) break;
                }
            }
        } catch (IOException e) {
            AGCLogger.error(String.format(Locale.ENGLISH, "get %s/toolchains" +
                    "/llvm/prebuilt child directory failed", ndkPath));
        }

        if (toolPath == null) {
            return false;
        }

        FileFinder fileFinder = new FileFinder(toolPath.toString(), f -> f.getName().contains("addr2line"));

        // Each call replaces the map, so tools from an earlier initNdk are dropped.
        toolPaths = new HashMap<>();
        fileFinder.findSoFiles().stream().forEach(f -> {
            Path soPath = Paths.get( f);
            String fileName = soPath.getFileName().toString();
            if (fileName.startsWith("aarch64")) {
                toolPaths.put("183", soPath);
            } else if (fileName.startsWith("arm")) {
                toolPaths.put("40", soPath);
            } else if (fileName.startsWith("i686")) {
                toolPaths.put("3", soPath);
            } else if (fileName.startsWith("x86_64")) {
                toolPaths.put("62", soPath);
            } else {
                AGCLogger.debug("ndk tool file name"+ fileName);
            }
        });
        return true;
    }

    private Path getToolPath(int type) {
        return toolPaths.get(String.valueOf(type));
    }

    /**
     * resolve so address to line
     * @param type so machine type
     * @param soPath so file path
     * @param addresses all address num
     * @return all address line
     */
    public final List<String> resolveLines(int type, String soPath,
                                            List<Long> addresses) {
        List<String> soInfoLines = new ArrayList<>();
        Path toolPath = toolPaths.get(String.valueOf(type));
        if (toolPath == null) {
            AGCLogger.error("Cannot find addr2line for " + type);
            return soInfoLines;
        }

        // -C demangles and -f also prints the function. addr2line then answers each input address
        // with two lines: the function, then the file:line.
        String command[] = {toolPath.toString(),"-C","-f","-e", soPath};
        Process process = null;
        try  {
            if ((process = Runtime.getRuntime().exec(command)) != null) {
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(process.getInputStream()));
                BufferedOutputStream bufferedWriter = new BufferedOutputStream(process.getOutputStream());
                for (Long addr : addresses) {
                    bufferedWriter.write(Long.toString(addr, 16).getBytes("UTF-8"));
                    bufferedWriter.write(NEWLINE);
                    // Flushing after each address is needed: addr2line only answers input it has
                    // received, so without it readLine would block forever.
                    bufferedWriter.flush();
                    // Output row: hex address, function, URL-encoded location, separated by tabs.
                    // Example: 4660 gives "1234\t<function>\t<encoded file:line>".
                    soInfoLines.add(String.join("\t",  Long.toHexString(addr), bufferedReader.readLine(),
                            URLEncoder.encode(bufferedReader.readLine(),"UTF-8")));
                }
            }
        } catch (IOException e) {
            AGCLogger.error("getLineInfo ioexception:"+ e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return soInfoLines;
    }
}
