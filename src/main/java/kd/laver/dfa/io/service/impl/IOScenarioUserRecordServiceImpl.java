/*
 * Reads dfa_scenario_user_record rows with the given ids and turns each row into an
 * IOScenarioUserRecord. The scenario type and status strings become enums, the condition JSON is
 * parsed into the condition class for its scenario, and the three report columns are gathered into
 * one FileReport. The status comes back as stored, and IOStatusUpdater can refresh it afterwards.
 */
package kd.laver.dfa.io.service.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.utils.JsonUtils;
import kd.laver.dfa.io.entity.scenario.IOScenarioUserRecord;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptAnalysisCondition;
import kd.laver.dfa.io.entity.scenario.condition.IOFinRptPkCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;
import kd.laver.dfa.io.service.IOScenarioUserRecordService;

public class IOScenarioUserRecordServiceImpl implements IOScenarioUserRecordService {

    @Override
    public List<IOScenarioUserRecord> listById(List<Long> ids) {
        List<IOScenarioUserRecord> records = new ArrayList<>();
        // Only rows whose id is in the list come back, one record per row, so an id with no row
        // produces nothing.
        for (DynamicObject obj : BusinessDataServiceHelper.load("dfa_scenario_user_record", null,
                new QFilter[]{new QFilter("id", "in", ids)})) {
            IOScenarioUserRecord record = new IOScenarioUserRecord();
            record.setId(obj.getLong("id"));
            record.setSessionId(obj.getLong("chatsessionid"));
            record.setUserId(obj.getString("userid"));
            // An unknown or empty scenario_type string yields null here instead of failing.
            IOBusinessScenario scenarioType = IOBusinessScenario.getByValue(obj.getString("scenario_type"));
            record.setScenarioType(scenarioType);
            String condition = obj.getString("scenario_condition");
            // Only FIN_RPT_ANALYSIS gets IOFinRptAnalysisCondition; every other value, including a
            // null scenario type, is parsed as IOFinRptPkCondition.
            record.setScenarioCondition(scenarioType == IOBusinessScenario.FIN_RPT_ANALYSIS
                    ? JsonUtils.deserializeObject(condition, IOFinRptAnalysisCondition.class)
                    : JsonUtils.deserializeObject(condition, IOFinRptPkCondition.class));
            record.setIoContextId(obj.getString("io_contextid"));
            // An unrecognised io_status gives a null status, which IOStatusUpdater treats as not
            // final.
            record.setIoStatus(IOStatus.getByValue(obj.getString("io_status")));
            record.setFileReport(new FileReport(obj.getString("report_title"), obj.getString("report_type"), obj.getString("report_url")));
            record.setCreateTime(obj.getDate("createtime"));
            records.add(record);
        }
        return records;
    }
}
