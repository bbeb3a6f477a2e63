/*
 * Locates addr2line executables inside an NDK directory and runs them to turn code addresses in a
 * shared library into function names and source locations. initNdk must run first: it reads the
 * major version from the last path segment and fills toolPaths. For major 19 and up it fills the
 * map from one LLVM prebuilt bin directory; for 16 to 18 it uses per-architecture toolchain
 * directories. resolveLines then picks the tool for a library's machine type, starts it as a child
 * process and sends it one hex address at a time, reading two answer lines per address. All
 * callers share one instance through getInstance, so each successful initNdk call replaces the
 * tools found earlier.
 */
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The constructor is private and INSTANCE is created eagerly, so every caller shares the same
 * toolPaths map.
 */
public final class Addr2LineResolver {
    private static Addr2LineResolver INSTANCE = new Addr2LineResolver();
    private static final byte[] NEWLINE;

    static {
        NEWLINE = new byte[] {'\n'};
    }

    // Keyed by ELF machine id: 183 AArch64, 40 ARM, 62 x86-64, 3 x86.
    private HashMap<String, Path> toolPaths;

    private Addr2LineResolver() {}

    public static Addr2LineResolver getInstance() {
        return INSTANCE;
    }

    private Path getToolPath(int arch) {
        return this.toolPaths.get(String.valueOf(arch));
    }

    /**
     * Maps a tool to a machine id by its toolchain directory's name, not the tool's file name.
     * x86_64 is tested before x86 because a name such as x86_64-4.9 also starts with x86; the
     * other order would file 64-bit tools under EM_386. When a toolchain holds several matching
     * files, the last one found replaces the earlier ones.
     */
    private void registerTool(String baseName, String toolFile) {
        Path p = Paths.get(toolFile);
        if (baseName.startsWith("aarch64")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_AARCH64), p);
        } else if (baseName.startsWith("arm")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_ARM), p);
        } else if (baseName.startsWith("x86_64")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_X86_64), p);
        } else if (baseName.startsWith("x86")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_386), p);
        } else {
            AGCLogger.debug("ndk tool path" + baseName);
        }
    }

    /**
     * FileFinder also tests directories with this filter, so a directory whose name contains
     * addr2line is returned as well.
     */
    private static boolean matchesAddr2line(File file) {
        return file.getName().contains("addr2line");
    }

    private static boolean isAddr2lineTool(File file) {
        return file.getName().contains("addr2line");
    }

    /**
     * Returns false only when the toolchains directory cannot be listed, and true otherwise, even
     * if no tool was registered.
     */
    private boolean collectToolchains(String ndkPath) {
        File ndkRoot = new File(ndkPath + "/toolchains");
        File[] toolchainDirs = ndkRoot.listFiles();
        if (toolchainDirs == null) {
            return false;
        }
        // The map is replaced only after the listing succeeds, so a missing toolchains directory
        // leaves the earlier tools in place.
        this.toolPaths = new HashMap<String, Path>();
        for (int i = 0; i < toolchainDirs.length; i ++) {
            if (!toolchainDirs[i].isDirectory()) {
                continue;
            }
            String toolchainBaseName = toolchainDirs[i].getName();
            if (toolchainBaseName.startsWith("aarch64")
                    || toolchainBaseName.startsWith("arm")
                    || toolchainBaseName.startsWith("x86_64")
                    || toolchainBaseName.startsWith("x86")) {
                // Only the windows-x86_64 host directory is searched, e.g.
                // toolchains/aarch64-linux-android-4.9/prebuilt/windows-x86_64/bin.
                Path toolPathDir = Paths.get(ndkPath
                                + "/toolchains",
                        toolchainBaseName,
                        "prebuilt",
                        "windows-x86_64",
                        "bin");
                if (toolPathDir != null) {
                    new FileFinder(
                            toolPathDir.toString(),
                            Addr2LineResolver::isAddr2lineTool)
                            .findFiles()
                            .forEach(tool -> registerTool(toolchainBaseName, tool));
                }
            }
        }
        return true;
    }


    /**
     * Maps an LLVM-layout tool by its own file name prefix, e.g. aarch64-linux-android-addr2line
     * to EM_AARCH64. Here 32-bit x86 is recognized by the i686 prefix, so x86_64 cannot be caught
     * by a shorter prefix. A name with no architecture prefix, such as llvm-addr2line, is only
     * logged and not registered.
     */
    private void registerToolFile(String toolFile) {
        Path p = Paths.get(toolFile);
        String baseName = p.getFileName().toString();
        if (baseName.startsWith("aarch64")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_AARCH64), p);
        } else if (baseName.startsWith("arm")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_ARM), p);
        } else if (baseName.startsWith("i686")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_386), p);
        } else if (baseName.startsWith("x86_64")) {
            this.toolPaths.put(String.valueOf(ElfInfo.EM_X86_64), p);
        } else {
            AGCLogger.debug("ndk tool file name" + baseName);
        }
    }

    /**
     * Returns one tab-joined entry per answered address: hex address, function name, then
     * URL-encoded source location. addr2line runs with -C to demangle and -f to print function
     * names. An empty list comes back when no tool is known for arch. After an I/O failure, the
     * entries gathered so far are still returned.
     */
    public final List<String> resolveLines(int arch, String soFile, List<Long> addresses) {
        List<String> infoList = new ArrayList<>();
        Process proc = null;
        Path tool = this.toolPaths.get(String.valueOf(arch));
        if (tool == null) {
            AGCLogger.error("Cannot find addr2line for " + arch);
            return infoList;
        }
        String[] addr2line = {tool.toString(), "-C", "-f", "-e", soFile};
        try {
            proc = Runtime.getRuntime().exec(addr2line);
            if (proc != null) {
                BufferedReader processIn = new BufferedReader(
                        new InputStreamReader(proc.getInputStream()));
                BufferedOutputStream processOut = new BufferedOutputStream(proc.getOutputStream());
                for (Long addr : addresses) {
                    // addr2line answers each address with a function line and a source location line
                    processOut.write(Long.toString(addr, 16).getBytes("UTF-8"));
                    processOut.write(NEWLINE);
                    // The reply is read at once, so each address must be flushed; otherwise it
                    // could sit in the buffer and readLine would block.
                    processOut.flush();
                    // Address 4096 is written as 1000 and stored as 1000, followed by the function
                    // line and the location line.
                    String[] line = {
                            Long.toHexString(addr),
                            processIn.readLine(),
                            processIn.readLine()
                    };
                    // No answer means that addr2line has ended, e.g. on a file it cannot read.
                    if (line[2] == null) {
                        throw new IOException("addr2line ended with no answer for " + line[0]);
                    }
                    // Encoding turns spaces into + and a tab into %09, so a tab inside a location
                    // cannot add fields to the tab-separated entry.
                    line[2] = URLEncoder.encode(line[2], "UTF-8");
                    infoList.add(String.join("\t", line));
                }
            }
        } catch (IOException e) {
            AGCLogger.error("getLineInfo ioexception:" + e.getMessage());
        } finally {
            if (proc != null) {
                // The child's input is never closed, so addr2line would keep waiting for more
                // addresses; destroy ends it on every path.
                proc.destroy();
            }
        }

        return infoList;
    }

    /**
     * Returns true when a tool directory was found, not when a tool was registered. The LLVM
     * branch needs a bin directory; the older branch only needs a listable toolchains directory.
     */
    public final boolean initNdk(String ndkPath) {
        boolean initResult = false;
        if (ndkPath.length() == 0) {
            AGCLogger.error("ndk path is error.");
            return initResult;
        }
        int i;
        // Taking the later of the last / and the last \ handles both separators, e.g.
        // /opt/ndk/19.2 gives ndkVersion 19.2. A trailing separator leaves an empty version, which
        // fails below.
        i = Math.max(ndkPath.lastIndexOf("/"), ndkPath.lastIndexOf("\\"));
        if (i == -1) {
            AGCLogger.error("ndk path is error.");
            return initResult;
        }
        String ndkVersion = ndkPath.substring(i + 1);
        // A segment with no dot, or one that starts with a dot, falls to the final else. The major
        // part must be exactly two digits, so 9.1 or 100.0 is rejected, which also keeps parseInt
        // from throwing.
        if (ndkVersion.indexOf(".") > 0) {
            if (!ndkVersion.substring(0, ndkVersion.indexOf(".")).matches("[0-9]{2}")) {
                AGCLogger.error("ndk path version is error.");
                return initResult;
            }
            int major = Integer.parseInt(ndkVersion.substring(0, ndkVersion.indexOf(".")));
            if (major < 16) {
                AGCLogger.error("ndk version is too early, the earliest supported version is 16.");
                return initResult;
            }
            if (major >= 19) {
                Path toolPathDir = null;
                try {
                    DirectoryStream<Path> prebuiltDir = Files.newDirectoryStream(
                            Paths.get(ndkPath,
                                    "toolchains",
                                    "llvm",
                                    "prebuilt"));
                    // The first host directory under prebuilt that has a bin subdirectory wins, in
                    // whatever order the directory stream yields.
                    try {
                        Iterator<Path> it = prebuiltDir.iterator();
                        while (it.hasNext()) {
                            Path path = it.next();
                            if (!Files.isDirectory(path)) {
                                continue;
                            }
                            toolPathDir = Paths.get(path.toString(), "bin");
                            if (toolPathDir.toFile().exists()) {
                                break;
                            }
                            toolPathDir = null;
                        }
                    } catch (Throwable error) {
                        // Closes the stream on any error and attaches a close failure as
                        // suppressed before rethrowing, as try-with-resources would.
                        if (prebuiltDir != null) {
                            try {
                                prebuiltDir.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                        }
                        throw error;
                    }
                    if (prebuiltDir != null) {
                        prebuiltDir.close();
                    }
                } catch (IOException e) {
                    // If listing fails before a bin directory is found, toolPathDir is still null
                    // and initNdk returns false.
                    AGCLogger.error(String.format(Locale.ENGLISH,
                            "get %s/toolchains/llvm/prebuilt child directory failed",
                            ndkPath));
                }
                if (toolPathDir != null) {
                    FileFinder finder = new FileFinder(
                            toolPathDir.toString(),
                            Addr2LineResolver::matchesAddr2line);
                    // A fresh map drops the tools from any earlier call. A bin directory without
                    // matching names leaves it empty, yet initNdk still returns true.
                    this.toolPaths = new HashMap<>();
                    finder.findFiles().forEach(toolpath -> {
                        registerToolFile(toolpath);
                    });
                    initResult = true;
                }
            } else {
                File ndkRoot = new File(ndkPath + "/toolchains");
                File[] toolchainDirs = ndkRoot.listFiles();
                if (toolchainDirs == null) {
                    return initResult;
                }
                // Same as collectToolchains: a toolchains directory that cannot be listed returns
                // false and keeps the earlier map.
                this.toolPaths = new HashMap<String, Path>();
                for (i = 0; i < toolchainDirs.length; i++) {
                    if (toolchainDirs[i].isDirectory()) {
                        String toolchainBaseName = toolchainDirs[i].getName();
                        if (toolchainBaseName.startsWith("aarch64")
                                || toolchainBaseName.startsWith("arm")
                                || toolchainBaseName.startsWith("x86_64")
                                || toolchainBaseName.startsWith("x86")) {
                            Path toolPathDir = Paths.get(ndkPath + "/toolchains",
                                    toolchainBaseName,
                                    "prebuilt",
                                    "windows-x86_64",
                                    "bin");
                            if (toolPathDir != null) {
                                new FileFinder(toolPathDir.toString(),
                                        Addr2LineResolver::isAddr2lineTool)
                                        .findFiles()
                                        .forEach(tool -> {
                                            registerTool(toolchainBaseName, tool);
                                        });
                            }
                        }
                    }
                }
                initResult = true;
            }
        } else {
            AGCLogger.error("ndk path is error.");
        }
        return initResult;
    }
}
