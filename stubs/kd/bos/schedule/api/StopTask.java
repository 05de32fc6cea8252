// Stand-in for the host scheduler's contract of a task that can be stopped.
package kd.bos.schedule.api;

import kd.bos.exception.KDException;

public interface StopTask {

    void stop() throws KDException;
}
