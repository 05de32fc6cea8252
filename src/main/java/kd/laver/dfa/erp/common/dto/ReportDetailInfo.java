/*
 * A report's full record: id, name, markdown body, language and two timestamps. All fields except
 * the id are strings, and nothing here validates them.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 财报详情：名称、正文（markdown）、语言和时间
 */
public class ReportDetailInfo {

    /**
     * A primitive long, so an unset id reads as 0 rather than null.
     */
    private long reportId;

    private String reportName;

    private String content;

    /**
     * Language tag as a plain string; its format is not checked here.
     */
    private String lang;

    /**
     * Both timestamps are kept as strings in whatever format the producer chose. No parsing or
     * ordering between systemTime and lastUpdateTime is enforced.
     */
    private String systemTime;

    private String lastUpdateTime;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
