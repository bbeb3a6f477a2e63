/*
 * Shared test setup. buildSo compiles a two-function C file with gcc into dir/in. ndk fakes an NDK
 * folder whose addr2line entries link to /usr/bin/addr2line. recordErrors collects AGCLogger error
 * messages into a list the test can read. All three need a host with gcc, addr2line and
 * symbolic-link support.
 */
package com.huawei.agconnect.crash.symbol.lib;

import static org.junit.Assert.assertEquals;

import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;
import com.huawei.agconnect.crash.symbol.lib.log.Recorder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test helpers: a .so with debug info, an NDK folder, and a recorder that keeps the errors.
 */
public final class NativeFixture {
    /**
     * Builds dir/in/libdemo.so from src/lib.c, compiled from dir so that its line table has a
     * directory.
     */
    public static File buildSo(File dir) throws Exception {
        Files.createDirectories(dir.toPath().resolve("src"));
        Files.createDirectories(dir.toPath().resolve("in"));
        Files.write(dir.toPath().resolve("src/lib.c"), ("int square(int x) {\n    return x * x;\n}\n\n"
                + "int sum_squares(int n) {\n    int s = 0;\n    for (int i = 0; i < n; i++) {\n"
                + "        s += square(i);\n    }\n    return s;\n}\n").getBytes());
        assertEquals(0, new ProcessBuilder("gcc", "-g", "-gdwarf-4", "-shared", "-fPIC", "-o", "in/libdemo.so",
                "src/lib.c").directory(dir).inheritIO().start().waitFor());
        // The in folder holds only the built .so, so it can be passed as the -i input.
        return new File(dir, "in");
    }

    /**
     * An NDK 21 folder whose x86_64 and aarch64 addr2line are the machine's, which reads the
     * machine's own .so files.
     */
    public static File ndk(File dir) throws IOException {
        File ndk = new File(dir, "21.4.7075529");
        Path bin = Files.createDirectories(ndk.toPath().resolve("toolchains/llvm/prebuilt/linux-x86_64/bin"));
        for (String arch : new String[] {"x86_64", "aarch64"}) {
            // Files.createSymbolicLink throws if the link already exists, so ndk can be called
            // only once per dir.
            Files.createSymbolicLink(bin.resolve(arch + "-linux-android-addr2line"), Paths.get("/usr/bin/addr2line"));
        }
        return ndk;
    }

    public static List<String> recordErrors() {
        // The list is synchronized so that messages logged from any thread can be added safely.
        List<String> errors = Collections.synchronizedList(new ArrayList<>());
        // Replaces the logger's recorder for everything that runs afterwards and drops debug, info
        // and warn messages. Nothing here restores the earlier recorder.
        AGCLogger.setRecorder(new Recorder() {
            @Override
            public void debug(String message) {
            }

            @Override
            public void info(String message) {
            }

            @Override
            public void warn(String message) {
            }

            @Override
            public void error(String message) {
                errors.add(message);
            }
        });
        return errors;
    }
}
