package com.huawei.agconnect.agcp;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keepsEachLeafUnderItsPathAndItsHashedName() throws Exception {
        File json = tmp.newFile("agconnect-services.json");
        Files.write(json.toPath(), "{\"client\":{\"app_id\":\"100200\"},\"regions\":[\"cn\",\"de\"]}".getBytes());
        ConfigParser parser = new ConfigParser();
        parser.parse(json);

        assertEquals("agc_e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", ConfigParser.toName(""));
        assertEquals("100200", parser.getValues().get(ConfigParser.toName("/client/app_id")).getValue());
        assertEquals("[\"cn\",\"de\"]", parser.getValue("/regions"));
        assertEquals("100200", parser.getMappingValues().get("/client/app_id"));
    }
}
