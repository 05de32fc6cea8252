/*
 * Pairs a report id with a LocalDateTime expiry. Jackson reads and writes expireTime with a
 * pattern whose trailing Z is quoted literal text. As a result, no zone or offset is parsed or
 * written, and any conversion from UTC is left to the caller.
 */
package kd.laver.dfa.erp.business.user.model.dto;

import java.time.LocalDateTime;

import com.fasterxml.jackson.annotation.JsonFormat;

/**
 * 冻结中的报告：报告ID与冻结到期时间
 */
public class PendingReportDto {

    private String reportId;
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    private LocalDateTime expireTime;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public LocalDateTime getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(LocalDateTime expireTime) {
        this.expireTime = expireTime;
    }
}
