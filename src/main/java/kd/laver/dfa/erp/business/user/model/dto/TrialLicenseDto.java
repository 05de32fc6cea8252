/*
 * Holds a trial license's download quota state for two groups: one unprefixed group of counts that
 * sits beside pfrPendingReports, and one iwr-prefixed group that sits beside iwrPendingReports. It
 * also holds a creation time and an end time. Each count is a plain int set on its own, and
 * nothing here derives the remaining count from the total, used and frozen counts, so whoever
 * fills the object must keep them consistent. Jackson writes both times using the pattern given by
 * @JsonFormat.
 */
package kd.laver.dfa.erp.business.user.model.dto;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.time.LocalDateTime;
import java.util.List;

public class TrialLicenseDto {
    /**
     * A primitive int, so a count that is never set reads as 0, not null, when the object is
     * serialized.
     */
    private int totalQuota;           // 总下载上限
    private int usedQuota;            // 已使用下载次数
    private int frozenQuota;          // 已冻结下载次数
    private int remainingQuota;       // 剩余下载次数
    /**
     * Null until a setter runs, because no empty list is created here.
     */
    private List<PendingReportDto> pfrPendingReports; // 冻结中的PFR报告列表

    private int iwrTotalQuota;           // 总下载上限
    private int iwrUsedQuota;            // 已使用下载次数
    private int iwrFrozenQuota;          // 已冻结下载次数
    private int iwrRemainingQuota;       // 剩余下载次数
    private List<PendingReportDto> iwrPendingReports; // 冻结中的IWR报告列表

    /**
     * The quoted Z is literal text, and LocalDateTime carries no zone, so the stored clock time is
     * written without any conversion; for example, 09:30 stored is written ending in T09:30:00Z.
     */
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    private LocalDateTime creationTime;
    @JsonFormat(pattern = "yyyy-MM-dd'T'HH:mm:ss'Z'")
    private LocalDateTime endTime;

    public int getTotalQuota() {
        return totalQuota;
    }

    public void setTotalQuota(int totalQuota) {
        this.totalQuota = totalQuota;
    }

    public int getUsedQuota() {
        return usedQuota;
    }

    public void setUsedQuota(int usedQuota) {
        this.usedQuota = usedQuota;
    }

    public int getFrozenQuota() {
        return frozenQuota;
    }

    public void setFrozenQuota(int frozenQuota) {
        this.frozenQuota = frozenQuota;
    }

    public int getRemainingQuota() {
        return remainingQuota;
    }

    /**
     * Stores the value as given; a negative value, or one above the total, is not rejected.
     */
    public void setRemainingQuota(int remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    public List<PendingReportDto> getPfrPendingReports() {
        return pfrPendingReports;
    }

    public void setPfrPendingReports(List<PendingReportDto> pfrPendingReports) {
        this.pfrPendingReports = pfrPendingReports;
    }

    public int getIwrTotalQuota() {
        return iwrTotalQuota;
    }

    public void setIwrTotalQuota(int iwrTotalQuota) {
        this.iwrTotalQuota = iwrTotalQuota;
    }

    public int getIwrUsedQuota() {
        return iwrUsedQuota;
    }

    public void setIwrUsedQuota(int iwrUsedQuota) {
        this.iwrUsedQuota = iwrUsedQuota;
    }

    public int getIwrFrozenQuota() {
        return iwrFrozenQuota;
    }

    public void setIwrFrozenQuota(int iwrFrozenQuota) {
        this.iwrFrozenQuota = iwrFrozenQuota;
    }

    public int getIwrRemainingQuota() {
        return iwrRemainingQuota;
    }

    public void setIwrRemainingQuota(int iwrRemainingQuota) {
        this.iwrRemainingQuota = iwrRemainingQuota;
    }

    public List<PendingReportDto> getIwrPendingReports() {
        return iwrPendingReports;
    }

    public void setIwrPendingReports(List<PendingReportDto> iwrpPendingReports) {
        this.iwrPendingReports = iwrpPendingReports;
    }

    public LocalDateTime getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(LocalDateTime creationTime) {
        this.creationTime = creationTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }
}
