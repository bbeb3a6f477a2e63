package com.huawei.agconnect.agcp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;

/**
 * Gradle's part, for trying the plugin: applies it by its id to a project on the folder args[0]
 * and runs agcpResValues, then agcpSymbol with the other arguments.
 */
public class GradleExample {
    public static void main(String[] args) throws IOException {
        // Gradle's own home, with its native libraries, stays out of the folder that is searched.
        Project project = ProjectBuilder.builder().withProjectDir(new File(args[0]))
                .withGradleUserHomeDir(Files.createTempDirectory("gradle-home").toFile()).build();
        project.getPluginManager().apply("com.huawei.agconnect.agcp");
        project.getTasks().getByName("agcpSymbol").getExtensions().getExtraProperties()
                .set("symbolArgs", Arrays.asList(args).subList(1, args.length));
        try {
            for (String name : new String[] {"agcpResValues", "agcpSymbol"}) {
                Task task = project.getTasks().getByName(name);
                task.getActions().forEach(action -> action.execute(task));
            }
        } catch (RuntimeException e) {
            project.getLogger().error(e.getMessage());
            System.exit(1);
        }
        // Process's pool threads would keep the JVM alive.
        System.exit(0);
    }
}
