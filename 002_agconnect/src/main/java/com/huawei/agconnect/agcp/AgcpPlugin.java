package com.huawei.agconnect.agcp;

import com.android.builder.model.ClassField;
import com.huawei.agconnect.crash.symbol.lib.log.AGCLogger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

import org.gradle.api.GradleException;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

/**
 * Sends the tool's messages to the project's log and registers two tasks: agcpResValues writes
 * agconnect-services.json as string resources, agcpSymbol runs the symbol command line with the
 * arguments in its property symbolArgs.
 */
public class AgcpPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        AGCLogger.setRecorder(new AgcpRecorder(project));
        project.getTasks().register("agcpResValues", task -> task.doLast(t -> writeResValues(project)));
        project.getTasks().register("agcpSymbol", task -> task.doLast(t -> {
            List<?> args = (List<?>) t.property("symbolArgs");
            if (SymbolCli.run(args.stream().map(String::valueOf).toArray(String[]::new)) != 0) {
                throw new GradleException("symbol tool failed");
            }
        }));
    }

    private static void writeResValues(Project project) {
        ConfigParser parser = new ConfigParser();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        try {
            parser.parse(project.file("agconnect-services.json"));
            for (ClassField field : new TreeMap<>(parser.getValues()).values()) {
                xml.append("    <string name=\"").append(field.getName()).append("\" translatable=\"false\">")
                        .append(escape(field.getValue())).append("</string>\n");
            }
            File file = new File(project.getBuildDir(), "generated/res/agcp/values/agcp_values.xml");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), xml.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new GradleException("agconnect-services.json: " + e.getMessage(), e);
        }
    }

    /**
     * Escapes for XML and for Android's string resources, which drop bare quotes.
     */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("&", "&amp;").replace("<", "&lt;")
                .replace("'", "\\'").replace("\"", "\\\"");
    }
}
