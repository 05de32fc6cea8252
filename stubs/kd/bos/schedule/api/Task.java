// Stand-in for the host scheduler's task contract.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public interface Task {

    void setTaskId(String taskId);

    void execute(RequestContext requestContext, Map<String, Object> params) throws KDException;
}
