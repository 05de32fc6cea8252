/*
 * Scheduled job that runs the business-dimension sync through a dimension service and can be
 * stopped through the task helper; stop depends on setTaskId having been called first.
 */
package kd.laver.dfa.erp.schedule;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.StopTask;
import kd.bos.schedule.api.Task;
import kd.bos.schedule.executor.TaskHelper;
import kd.laver.dfa.common.annotation.ToB;
import kd.laver.dfa.erp.business.fidimension.FiDimensionService;
import kd.laver.dfa.erp.business.fidimension.impl.FiDimensionServiceImpl;

/**
 * 业务维度的数据定时同步
 */
@ToB
public class FiRptDimensionUpdateTask implements Task,StopTask {
	private static final Log logger = LogFactory.getLog(FiRptDimensionUpdateTask.class);
	/**
	 * Stays null until setTaskId runs, and stop forwards whatever value is stored.
	 */
	private String taskId = null;
	private FiDimensionService dimensionService = new FiDimensionServiceImpl();
	@Override
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	@Override
	public void stop() throws KDException {
		TaskHelper.stop(this.taskId);
	}

	@Override
	public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
		// Any exception from the sync is logged and swallowed here, so execute returns normally
		// and never raises KDException for a failed sync.
		try {
			dimensionService.syncBusinessDimension();
		}catch(Exception e){
			logger.error("同步发生维度数据失败",e);
		}
		

	}

	

}
