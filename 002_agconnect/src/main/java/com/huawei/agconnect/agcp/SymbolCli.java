package com.huawei.agconnect.agcp;

import com.huawei.agconnect.crash.symbol.lib.Process;
import com.huawei.agconnect.crash.symbol.lib.SymbolCLIArgs;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;
import com.huawei.agconnect.crash.symbol.lib.log.Recorder;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

/**
 * The symbol tool's command line: writes the symbol tables and, with -u, uploads them and the
 * mapping files.
 */
public class SymbolCli {
    public static void main(String[] args) {
        AGCLogger.setRecorder(new Recorder() {
            @Override
            public void debug(String message) {
            }

            @Override
            public void info(String message) {
                System.out.println(message);
            }

            @Override
            public void warn(String message) {
                System.err.println("WARN: " + message);
            }

            @Override
            public void error(String message) {
                System.err.println("ERROR: " + message);
            }
        });
        // Process's pool threads would keep the JVM alive.
        System.exit(run(args));
    }

    /**
     * @return 0 on success, 1 when the arguments or the upload fail
     */
    static int run(String[] args) {
        SymbolCLIArgs cliArgs = new SymbolCLIArgs();
        if (!cliArgs.processArgs(args)) {
            return 1;
        }
        if (!cliArgs.checkParse()) {
            cliArgs.printUsage();
            return 1;
        }
        Process.process(cliArgs);
        if (!cliArgs.checkUpload()) {
            return Arrays.asList(args).contains("-u") ? 1 : 0;
        }
        ConfigParser config = new ConfigParser();
        try {
            config.parse(new File(cliArgs.getJsonPath()));
        } catch (Exception e) {
            AGCLogger.error("parse " + cliArgs.getJsonPath() + " failed: " + e);
            return 1;
        }
        Map<String, String> values = config.getMappingValues();
        String token = UploadBackend.getClientToken(values);
        if (token == null) {
            AGCLogger.error("get client token failed");
            return 1;
        }
        int result = 0;
        // A folder that is missing lists nothing.
        File[] tables = new File(cliArgs.getOutput()).listFiles(
                (dir, name) -> name.startsWith("symbol_table_") && name.endsWith(".txt"));
        for (File table : Objects.requireNonNullElse(tables, new File[0])) {
            result |= report(UploadBackend.uploadSymbol(values, cliArgs.getVersion(), token, table) != null, table);
        }
        if (cliArgs.checkMapping()) {
            File[] mappings = new File(cliArgs.getMapping()).listFiles(File::isFile);
            for (File mapping : Objects.requireNonNullElse(mappings, new File[0])) {
                result |= report(UploadBackend.uploadMapping(values, cliArgs.getVersion(), token, mapping) != null,
                        mapping);
            }
        }
        return result;
    }

    private static int report(boolean uploaded, File file) {
        if (uploaded) {
            AGCLogger.info("upload success: " + file);
            return 0;
        }
        AGCLogger.error("upload failed: " + file);
        return 1;
    }
}
