/*
 * One scenario record for a user, linking the user and session to a scenario type, its conditions,
 * a processing context id, a status and a file report. All fields are reference types, so any of
 * them may be null until set. The class only stores values and enforces no rule between fields,
 * such as a status that matches the presence of a file report.
 */
package kd.laver.dfa.io.entity.scenario;

import java.util.Date;

import kd.laver.dfa.io.entity.scenario.condition.IOBusinessScenarioCondition;
import kd.laver.dfa.io.enums.IOBusinessScenario;
import kd.laver.dfa.io.enums.IOStatus;
import kd.laver.dfa.io.model.FileReport;

/**
 * 用户的场景记录（dfa_scenario_user_record）
 */
public class IOScenarioUserRecord {

    /**
     * A boxed Long, so it stays null until something assigns it.
     */
    private Long id;

    private Long sessionId;

    private String userId;

    private IOBusinessScenario scenarioType;

    /**
     * Holds the scenario's conditions as an IOBusinessScenarioCondition. Nothing here checks that
     * it matches scenarioType.
     */
    private IOBusinessScenarioCondition scenarioCondition;

    /**
     * Kept as a String id rather than a loaded context; callers resolve it separately.
     */
    private String ioContextId;

    /**
     * Status is an enum value, not derived from the other fields.
     */
    private IOStatus ioStatus;

    private FileReport fileReport;

    /**
     * java.util.Date is mutable and is returned as stored, so changing the returned object changes
     * this record.
     */
    private Date createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public IOBusinessScenario getScenarioType() {
        return scenarioType;
    }

    public void setScenarioType(IOBusinessScenario scenarioType) {
        this.scenarioType = scenarioType;
    }

    public IOBusinessScenarioCondition getScenarioCondition() {
        return scenarioCondition;
    }

    public void setScenarioCondition(IOBusinessScenarioCondition scenarioCondition) {
        this.scenarioCondition = scenarioCondition;
    }

    public String getIoContextId() {
        return ioContextId;
    }

    public void setIoContextId(String ioContextId) {
        this.ioContextId = ioContextId;
    }

    public IOStatus getIoStatus() {
        return ioStatus;
    }

    public void setIoStatus(IOStatus ioStatus) {
        this.ioStatus = ioStatus;
    }

    public FileReport getFileReport() {
        return fileReport;
    }

    public void setFileReport(FileReport fileReport) {
        this.fileReport = fileReport;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
