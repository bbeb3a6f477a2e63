package com.huawei.agconnect.agcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.crash.symbol.lib.NativeFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AgcpPluginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Task task(String name) {
        Project project = ProjectBuilder.builder().withProjectDir(tmp.getRoot()).build();
        project.getPluginManager().apply("com.huawei.agconnect.agcp");
        return project.getTasks().getByName(name);
    }

    private static void run(Task task) {
        task.getActions().forEach(action -> action.execute(task));
    }

    @Test
    public void resValuesWritesTheJsonAsStrings() throws Exception {
        Files.write(tmp.newFile("agconnect-services.json").toPath(), "{\"client\":{\"app_id\":\"1'2\"}}".getBytes());
        Task task = task("agcpResValues");
        run(task);
        String xml = new String(Files.readAllBytes(new File(task.getProject().getBuildDir(),
                "generated/res/agcp/values/agcp_values.xml").toPath()));
        assertTrue(xml, xml.contains("<string name=\"" + ConfigParser.toName("/client/app_id")
                + "\" translatable=\"false\">1\\'2</string>"));
    }

    @Test
    public void symbolRunsTheToolWithItsArguments() throws Exception {
        File dir = tmp.newFolder("native");
        File out = tmp.newFolder("out");
        Task task = task("agcpSymbol");
        task.getExtensions().getExtraProperties().set("symbolArgs",
                Arrays.asList("-i", NativeFixture.buildSo(dir), "-o", out, "-ndk", NativeFixture.ndk(dir)));
        run(task);
        assertEquals(1, out.list().length);
    }
}
