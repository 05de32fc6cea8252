/*
 * Rename request carrying the target id and the new name. reportId is a primitive long, so an
 * unset id stays 0 rather than null.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 修改财报名称的请求
 */
public class ReportModifyReq {

    private long reportId;

    private String reportName;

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
}
