/*
 * Runs the symbol tool end to end and exercises its failure paths. A gcc-built library must yield
 * one table that names both functions with a URL-encoded file and line. A text file must log "not
 * an elf file" and yield no symbols. A bad file next to a good one must be reported under its own
 * path. An addr2line that prints nothing must yield no lines and one error. An NDK folder without
 * toolchains must be refused. Most tests need gcc and addr2line on the host.
 */
package com.huawei.agconnect.crash.symbol.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.crash.symbol.lib.ndk.Addr2LineResolver;
import com.huawei.agconnect.crash.symbol.lib.ndk.ElfInfo;
import com.huawei.agconnect.crash.symbol.lib.ndk.FileFinder;
import com.huawei.agconnect.crash.symbol.lib.ndk.SoFileParser;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SymbolTableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesTheFunctionsWithFileAndLineOfASo() throws Exception {
        File dir = tmp.getRoot();
        File out = tmp.newFolder("out");
        SymbolCLIArgs args = new SymbolCLIArgs();
        assertTrue(args.processArgs(new String[] {"-i", NativeFixture.buildSo(dir).getPath(), "-o", out.getPath(),
                "-ndk", NativeFixture.ndk(dir).getPath()}));
        assertTrue(args.checkParse());
        Process.process(args);

        File[] tables = out.listFiles();
        assertEquals(1, tables.length);
        String name = tables[0].getName();
        // The name carries the library name, the ABI (x86_64 or arm64-v8a, depending on the host)
        // and the 40 hex digits of the build id.
        assertTrue(name, name.matches("symbol_table_libdemo_(x86_64|arm64-v8a)_[0-9a-f]{40}\\.txt"));
        String table = new String(Files.readAllBytes(tables[0].toPath()));
        // Each row is a hex address, a tab, the function, a tab, and an encoded path ending in
        // /src/lib.c plus its line. %2F is the slash and %3A the colon.
        assertTrue(table, Pattern.compile("\n[0-9a-f]+\tsquare\t\\S*%2Fsrc%2Flib.c%3A2\\s").matcher(table).find());
        assertTrue(table, Pattern.compile("\n[0-9a-f]+\tsum_squares\t\\S*%2Fsrc%2Flib.c%3A8").matcher(table).find());
    }

    @Test
    public void reportsAFileThatIsNotElf() throws Exception {
        List<String> errors = NativeFixture.recordErrors();
        File bad = tmp.newFile("libbad.so");
        Files.write(bad.toPath(), "a text file, not an ELF file".getBytes());
        List<ElfInfo> parsed = new ArrayList<>();
        new SoFileParser(bad.getPath(), info -> {
            parsed.add(info);
            return 0;
        }).parse();

        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).contains("not an elf file"));
        // The callback still receives an ElfInfo for a file that fails to parse, and that ElfInfo
        // has no symbols.
        assertTrue(parsed.get(0).getSymbols().isEmpty());
    }

    @Test
    public void reportsEachResultAgainstItsOwnFile() throws Exception {
        File dir = tmp.getRoot();
        File out = tmp.newFolder("out");
        File in = NativeFixture.buildSo(dir);
        Files.copy(new File(in, "libdemo.so").toPath(), new File(in, "libbad.so").toPath());
        // The file listed last is submitted last; it fails at once, while the first one waits on
        // addr2line: its text is no ELF, and a folder stands where its table would go.
        String last = new FileFinder(in.getPath(), FileFinder.SO_FILTER).findFiles().get(1);
        Files.write(Paths.get(last), "a text file, not an ELF file".getBytes());
        // The name uses unkown(0) in the ABI place and null in the id place, spelled exactly as
        // the test requires, and the test expects the failed file's table to go there. The folder
        // at that path makes the write fail.
        new File(out, "symbol_table_" + new File(last).getName().replace(".so", "_unkown(0)_null.txt")).mkdir();
        SymbolCLIArgs args = new SymbolCLIArgs();
        assertTrue(args.processArgs(new String[] {"-i", in.getPath(), "-o", out.getPath(),
                "-ndk", NativeFixture.ndk(dir).getPath()}));
        assertTrue(args.checkParse());
        List<String> errors = NativeFixture.recordErrors();
        Process.process(args);

        // The message must match exactly, spelling included, with error code 3 and the path of the
        // bad file.
        assertTrue(errors.toString(), errors.contains("Failed prase file : " + last + " error code : 3"));
    }

    @Test
    public void resolvesNoLineWhenTheToolEndsWithoutAnAnswer() throws Exception {
        List<String> errors = NativeFixture.recordErrors();
        File ndk = NativeFixture.ndk(tmp.getRoot());
        // Takes the address, then ends with no answer, as addr2line does on a file it cannot read.
        Path tool = ndk.toPath().resolve("toolchains/llvm/prebuilt/linux-x86_64/bin/x86_64-linux-android-addr2line");
        // The link is deleted first so that Files.write creates a new file, rather than writing
        // through the link into /usr/bin/addr2line.
        Files.delete(tool);
        // The script reads one line of input and exits without printing anything.
        Files.write(tool, "#!/bin/sh\nread address\n".getBytes());
        assertTrue(tool.toFile().setExecutable(true));
        assertTrue(Addr2LineResolver.getInstance().initNdk(ndk.getPath()));

        // Expects an empty result plus exactly one logged error when the tool ends without an
        // answer for address 0x10f9.
        assertEquals(0, Addr2LineResolver.getInstance().resolveLines(62, "libdemo.so", Arrays.asList(0x10f9L)).size());
        assertEquals(1, errors.size());
    }

    @Test
    public void refusesAnNdk17WithNoToolchains() {
        // The folder is never created, so initNdk has no toolchains to find. It must return false
        // rather than throw.
        assertFalse(Addr2LineResolver.getInstance().initNdk(new File(tmp.getRoot(), "17.2.4988734").getPath()));
    }
}
