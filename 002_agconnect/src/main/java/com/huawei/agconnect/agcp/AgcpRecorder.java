/*
 * Sends Recorder messages to the Gradle project's logger, putting a short level tag before each
 * message except debug ones and logging a fixed placeholder for null text. If no project is given,
 * every method does nothing.
 */
package com.huawei.agconnect.agcp;

import com.huawei.agconnect.crash.symbol.lib.log.Recorder;

import org.gradle.api.Project;

public class AgcpRecorder implements Recorder{
    private static final String TAG_INFO = "--I- ";
    private static final String TAG_WARN = "--W- ";
    private static final String TAG_ERROR = "--E- ";
    private Project project;

    public AgcpRecorder(Project project){
        this.project = project;
    }

    @Override
    public void debug(String msg) {
        if (project!=null){
            msg = parseNull(msg);
            // Debug text goes out with no tag, at Gradle's debug level.
            project.getLogger().debug(msg);
        }
    }

    @Override
    public void info(String msg) {
        if (project!=null){
            msg = parseNull(msg);
            // Info messages are logged at Gradle's warn level, with the info tag to set them apart
            // from real warnings.
            project.getLogger().warn(TAG_INFO + msg);
        }
    }

    @Override
    public void warn(String msg) {
        if (project!=null){
            msg = parseNull(msg);
            project.getLogger().warn(TAG_WARN + msg);
        }
    }

    @Override
    public void error(String msg) {
        if (project!=null){
            msg = parseNull(msg);
            project.getLogger().error(TAG_ERROR + msg);
        }
    }

    /**
     * Logs "null object" instead of a null message, so the tag is still followed by readable text.
     */
    private String parseNull(String msg){
        if (msg==null){
            return "null object";
        }
        return msg;
    }
}
