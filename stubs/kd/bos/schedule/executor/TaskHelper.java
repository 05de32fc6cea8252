// Stand-in for the host scheduler's task control: a stop request is logged (tasks here run in the caller's thread).
package kd.bos.schedule.executor;

import kd.bos.logging.LogFactory;

public class TaskHelper {

    public static void stop(String taskId) {
        LogFactory.getLog(TaskHelper.class).info("stop task {}", taskId);
    }
}
