/*
 * Summary row for a report list: id, name, creation time, and period with its type.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 财报记录概要
 */
public class ReportInfo {

    /**
     * A primitive long that defaults to 0 when unset, so a missing id cannot be told apart from an
     * id of 0.
     */
    private long reportId;

    private String reportName;

    /** yyyy-MM-dd HH:mm:ss */
    private String createTime;

    /**
     * A plain string read together with periodType; nothing here checks that the two agree.
     */
    private String period;

    private String periodType;

    public long getReportId() {
        return reportId;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
}
