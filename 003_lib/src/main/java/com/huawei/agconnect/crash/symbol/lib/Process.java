/*
 * Finds the shared-object files under the input path and submits each one to a shared completion
 * service as a parse task. Each task writes into its own SymbolTableWriter for the output
 * directory. The method then takes one finished result per submitted file. A map from each future
 * to its path names the file in the success or failure log, because results come back in
 * completion order. Every path through the method returns 0, so per-file failures appear only in
 * the log.
 */
package com.huawei.agconnect.crash.symbol.lib;

import com.huawei.agconnect.crash.symbol.lib.ndk.FileFinder;
import com.huawei.agconnect.crash.symbol.lib.ndk.SoFileParser;
import com.huawei.agconnect.crash.symbol.lib.ndk.SymbolTableWriter;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Process
 */
public class Process {
    /**
     * Seconds given to each future.get call in the collection loop.
     */
    private static final int TIMEOUT_SECOND_PER_PARSE = 10;

    /**
     * Static, so every call to process shares this pool of three threads, and at most three files
     * are parsed at the same time.
     */
    private static CompletionService<Integer> completionService = new ExecutorCompletionService<Integer>(
            Executors.newFixedThreadPool(3));

    /**
     * process AGC symbol file.
     * @param args input args.
     * @return 0.
     */
    public static int process(SymbolCLIArgs args) {
        List<String> fileList =
                new FileFinder(args.getInput(), FileFinder.SO_FILTER).findFiles();
        // Keyed by the Future object itself, so a future returned by take() maps straight back to
        // the file it was submitted for.
        Map<Future<Integer>, String> files = new HashMap<>();
        fileList.stream().forEach(file -> {
            AGCLogger.info("Find file : " + file);
            // Tasks are submitted before the empty check, so an empty list submits nothing and the
            // early return below has no futures to wait on.
            files.put(completionService.submit(new ParseTask(file, new SymbolTableWriter(args.getOutput()))), file);
        });

        int totalNum = fileList.size();
        if (totalNum == 0) {
            AGCLogger.info("No valid file, please input right file path.");
            return 0;
        }
        // Get the results of each calculation in turn
        for (int i = 0; i < totalNum; i++) {
            try {
                AGCLogger.info("Processing file : " +  fileList.get(i));
                // take() blocks until any submitted task finishes, so results arrive in completion
                // order, not submission order, and each is named by the file of its future.
                Future<Integer> future = completionService.take();
                // A task that threw surfaces here as ExecutionException wrapping its exception; a
                // nonzero return value is logged as a failure code instead.
                int result = future.get(TIMEOUT_SECOND_PER_PARSE, TimeUnit.SECONDS);
                if (result != 0) {
                    AGCLogger.error("Failed prase file : " + files.get(future) + " error code : " + result);
                } else {
                    AGCLogger.info("Success prase file : " + files.get(future));
                }
            } catch (InterruptedException e) {
                AGCLogger.error("InterruptedException");
            } catch (ExecutionException e) {
                AGCLogger.error("ExecutionException");
            } catch (TimeoutException e) {
                AGCLogger.error("TimeoutException");
            }
        }

        return 0;
    }

    /**
     * Raw Callable: call() returns the parser's Integer as Object, and the completion service
     * treats it as Integer, where 0 means success.
     */
    final static class ParseTask implements Callable {
        private String filePath;
        private ParseCallback output;

        public ParseTask(String filePath, ParseCallback output) {
            this.filePath = filePath;
            this.output = output;
        }

        private Integer parse() throws Exception {
            return new SoFileParser(filePath, output).parse();
        }

        @Override
        public final Object call() throws Exception {
            return new SoFileParser(this.filePath, this.output).parse();
        }
    }
}
