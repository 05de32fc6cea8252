/*
 * Loads report records as DynamicObject rows, optionally restricted to a status, and writes back
 * their status and HTML URL.
 */
package kd.laver.dfa.erp.business.fireportfactory;

import kd.bos.dataentity.entity.DynamicObject;
import kd.laver.dfa.erp.common.enums.ReportStatus;

public interface FrfReportService {
    /**
     * get report
     */
    DynamicObject getReport(Long reportId);
    /**
     * Narrows the plain lookup by also requiring the given status.
     */
    DynamicObject getReport(Long reportId, ReportStatus status);
    void updateReportStatus(DynamicObject report, ReportStatus status);

    /**
     * update report status to success or failure
     */
    void updateReportStatusToSuccess(DynamicObject report);
    void updateReportStatusToFailure(DynamicObject report);
    void updateReportHtmlUrl(DynamicObject report, String htmlUrl);
}
