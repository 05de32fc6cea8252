/*
 * Brings user scenario records up to date with the state of their processing contexts. For each
 * record that is not yet final, it reads the context through IOContextDao. When that context is
 * COMPLETED or FAIL, it copies the status and the report fields onto the stored
 * dfa_scenario_user_record row, saves the row, and then updates the in-memory record the same way.
 * Records whose context is missing, unknown or still running are left as they are and are checked
 * again on the next call.
 */
package kd.laver.dfa.io.unit;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.io.dao.IOContextDao;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;

/**
 * 刷新用户场景记录的状态：未结束的记录读取其处理上下文，上下文已完成或失败时写回状态和产出的报告
 */
public class IOStatusUpdater {

    private static final Log logger = LogFactory.getLog(IOStatusUpdater.class);

    private final IOContextDao contextDao;

    public IOStatusUpdater(IOContextDao contextDao) {
        this.contextDao = contextDao;
    }

    public void updateUserRecordStatus(List<IOScenarioUserRecord> records) {
        for (IOScenarioUserRecord record : records) {
            // A null status counts as not final, so such records are still checked.
            if (record.getIoStatus() != null && record.getIoStatus().isFinal()) {
                continue;
            }
            DynamicObject context = contextDao.get(record.getIoContextId());
            IOStatus status = context == null ? null : IOStatus.getByValue(context.getString("status"));
            // A null here covers both a missing context and a status string that IOStatus does not
            // recognise.
            if (status == null || !status.isFinal()) {
                continue;
            }
            FileReport fileReport = new FileReport(context.getString("report_title"), context.getString("report_type"),
                    context.getString("report_url"));
            DynamicObject row = BusinessDataServiceHelper.loadSingle(record.getId(), "dfa_scenario_user_record");
            row.set("io_status", status.getValue());
            row.set("report_title", fileReport.getTitle());
            row.set("report_type", fileReport.getType());
            row.set("report_url", fileReport.getUrl());
            row.set("update_time", new Date());
            SaveServiceHelper.update(row);
            // The in-memory record changes only after the save returns; if saving throws, this
            // record and the rest of the list are left unprocessed.
            record.setIoStatus(status);
            record.setFileReport(fileReport);
            logger.info("updateUserRecordStatus: record {} -> {}", record.getId(), status.getValue());
        }
    }
}
