package com.huawei.agconnect.crash.symbol.lib;

import com.huawei.agconnect.crash.symbol.lib.ndk.Addr2LineResolver;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;

/**
 * SymbolCLIArgs
 */
public class SymbolCLIArgs {
    /**
     * The only flag handled as a bare switch; parse sets upload directly when it sees it and never
     * stores it as a flag/value pair.
     */
    private static final String UPLOAD = "-u";

    @CliOption(flag = "-i", description = "the directory of i")
    private String inputDir = null;

    @CliOption(flag = "-o", description = "the output directory")
    private String outputDir = null;

    @CliOption(flag = "-ndk", description = "give the ndk path")
    private String ndkPath = null;

    /**
     * Set only by the token loop in parse, because "-u" never enters the pairs map that the
     * reflection pass reads.
     */
    @CliOption(flag = UPLOAD, description = "upload flag")
    private boolean upload = false;

    @CliOption(flag = "-j", description = "json file path")
    private String jsonPath = null;

    @CliOption(flag = "-m", description = "mapping file directory")
    private String mapping = null;

    @CliOption(flag = "-v", description = "APP version")
    private String version = null;

    public String getNdkPath() {
        return ndkPath;
    }

    /**
    * process arguments.
    * @param args input args.
    * @return whether the arguments were given and parsed
    */
    public boolean processArgs(String[] args) {
        // An empty argument array prints usage and fails before any parsing.
        if (args.length <= 0) {
            printUsage();
            return false;
        }

        if (!parse(args, this)) {
            printUsage();
            return false;
        }

        return true;
    }

    /**
    * check parse.
    * @return whether the parsed arguments are valid and the ndk was initialized
    */
    public boolean checkParse() {
        // inputDir and ndkPath are required and are checked before any file-system work; the NDK
        // is initialised only after both paths resolve.
        if (inputDir == null) {
            AGCLogger.error("inputDir is null");
            return false;
        }

        if (ndkPath == null) {
            AGCLogger.error("ndkPath is null");
            return false;
        }

        try {
            // Replaces the given path with its canonical absolute form, so later consumers get a
            // resolved directory; an IOException fails the check without a log message.
            inputDir = new File(inputDir).getCanonicalPath();
        } catch (IOException ioe) {
            return false;
        }

        if (outputDir == null) {
            try {
                // Without -o the output defaults to the canonical form of the current working
                // directory.
                outputDir = new File(".").getCanonicalPath();
            } catch (IOException ioe) {
                return false;
            }
        }

        // Initialises the shared Addr2LineResolver singleton; its failure makes the whole check
        // fail even though both paths resolved.
        boolean addr2lineInited = Addr2LineResolver.getInstance().initNdk(ndkPath);
        if (!addr2lineInited) {
            AGCLogger.error("init ndk failed");
            return false;
        }

        AGCLogger.debug("inputDir=" + inputDir);
        AGCLogger.debug("outputDir=" + outputDir);
        AGCLogger.debug("ndk=" + ndkPath);

        return true;
    }

    /**
    * check upload.
    * @return boolean
    */
    public boolean checkUpload() {
        // Upload needs the -u switch plus -j and a non-blank -v; returning false without a log
        // means upload was simply not requested.
        if (!upload) {
            return false;
        }

        if (jsonPath == null) {
            AGCLogger.error("Uploading info is missing: json file path");
            return false;
        }

        if (version == null) {
            AGCLogger.error("Uploading info is missing: version");
            return false;
        } else {
            // A whitespace-only version such as "-v ' '" trims to length 0 and is rejected.
            if (version.trim().length() == 0) {
                AGCLogger.error("App version is empty");
                return false;
            }
        }

        return true;
    }

    /**
    * check mapping.
    * @return boolean
    */
    public boolean checkMapping() {
        // Only checks that -m was given; the directory is not checked here.
        if (mapping == null) {
            return false;
        }

        return true;
    }

    public void printUsage() {
        PrintStream ps = System.out;
        ps.println();
        ps.println("java -jar agconnect-symobl.jar ");
    }

    public String getInput() {
        return inputDir;
    }

    public String getOutput() {
        return outputDir;
    }

    public String getJsonPath() {
        return jsonPath;
    }

    public String getMapping() {
        return mapping;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Example: {"-i","in","-u","-o","-x"} pairs "-i" with "in" and skips it, sets upload for "-u",
     * and drops "-o" because the next token starts with "-". "-x" is last and has no value. A
     * repeated flag keeps its later value.
     */
    private boolean parse(String[] args, Object argumentBean) {
        HashMap<String, String> pairs = new HashMap<>();
        String key;
        for (int i = 0; i < args.length; i++) {
            key = args[i];
            if (UPLOAD.equals(key)) {
                upload = true;
            } else if (key.startsWith("-")) {
                if (i + 1 < args.length) {
                    String value = args[i + 1];
                    if (!value.startsWith("-")) {
                        pairs.put(key, value);
                        // Skips the consumed value so it is not read again as a key.
                        i++;
                    }
                }
            }
        }

        // Walks the bean's class and then its superclasses, so annotated fields declared in a
        // parent class are filled as well.
        Class clazz = argumentBean.getClass();
        while (true) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields.length > 0) {
                for (Field field : fields) {
                    if (field.isAnnotationPresent(CliOption.class)) {
                        if (!field.isAccessible()) {
                            AccessController.doPrivileged(new PrivilegedAction() {
                                @Override
                                public final Object run() {
                                    field.setAccessible(true);
                                    return null;
                                }
                            });
                        }
                        String flag = field.getAnnotation(CliOption.class).flag();
                        String value = pairs.get(flag);
                        try {
                            // Fields are written only when their flag appeared with a value, so
                            // absent options keep their initial values.
                            if (value != null) {
                                field.set(argumentBean, value);
                            }
                        } catch (IllegalAccessException ex) {
                            // A field that cannot be written is skipped, and the rest are still
                            // filled.
                            continue;
                        }
                    }
                }
            }

            // Advances to the superclass and stops once it reaches Object, whose fields are never
            // scanned.
            if ((clazz = clazz.getSuperclass()) == Object.class) {
                return true;
            }
        }
    }
}
