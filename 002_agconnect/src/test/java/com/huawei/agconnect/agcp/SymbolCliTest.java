package com.huawei.agconnect.agcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.crash.symbol.lib.NativeFixture;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.agconnect.AgcServer;

public class SymbolCliTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void uploadsTheTablesOnlyWithTheRightSecret() throws Exception {
        File dir = tmp.getRoot();
        File out = tmp.newFolder("out");
        File received = tmp.newFolder("received");
        AgcServer server = new AgcServer(0, "client-1", "secret-1", received);
        try {
            String[] args = {"-i", NativeFixture.buildSo(dir).getPath(), "-o", out.getPath(),
                    "-ndk", NativeFixture.ndk(dir).getPath(), "-u", "-j", json(server, "wrong"), "-v", "1.0"};
            List<String> errors = NativeFixture.recordErrors();
            assertEquals(1, SymbolCli.run(args));
            assertEquals(Arrays.asList("get client token failed"), errors);
            assertEquals(0, received.list().length);

            args[8] = json(server, "secret-1");
            assertEquals(0, SymbolCli.run(args));
            File table = out.listFiles()[0];
            assertEquals(new String(Files.readAllBytes(table.toPath())),
                    new String(Files.readAllBytes(new File(received, table.getName()).toPath())));
        } finally {
            server.stop();
        }
    }

    private String json(AgcServer server, String secret) throws Exception {
        String host = "http://127.0.0.1:" + server.getPort();
        File json = new File(tmp.getRoot(), "agconnect-services.json");
        Files.write(json.toPath(), ("{\"agcgw\":{\"url\":\"" + host + "\"},\"client\":{\"app_id\":\"100200\","
                + "\"client_id\":\"client-1\",\"client_secret\":\"" + secret + "\"},"
                + "\"service\":{\"analytics\":{\"collector_url\":\"" + host + "\"}}}").getBytes());
        return json.getPath();
    }

    @Test
    public void missingInputOrNdkPrintsTheErrorAndTheUsage() {
        List<String> errors = NativeFixture.recordErrors();
        ByteArrayOutputStream usage = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(usage));
        try {
            assertEquals(1, SymbolCli.run(new String[] {"-ndk", "ndk/21.4.7075529"}));
            assertEquals(1, SymbolCli.run(new String[] {"-i", "in"}));
        } finally {
            System.setOut(stdout);
        }
        assertEquals(Arrays.asList("inputDir is null", "ndkPath is null"), errors);
        assertEquals(2, usage.toString().split("java -jar", -1).length - 1);
    }
}
