/*
 * Reads and updates rows of the dfa_frfreport entity through the platform's
 * BusinessDataServiceHelper and SaveServiceHelper. Lookups match on the reportid field and
 * optionally on status, which is stored as the enum constant's name; a missing row becomes a
 * RuntimeException instead of a null return. Each update method sets one field on the loaded
 * DynamicObject and saves it at once, and the success and failure paths log before delegating to
 * updateReportStatus.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.fireportfactory.FrfReportService;
import kd.laver.dfa.erp.common.enums.ReportStatus;

public class FrfReportServiceImpl implements FrfReportService {

    private static final Log logger = LogFactory.getLog(FrfReportServiceImpl.class);

    @Override
    public DynamicObject getReport(Long reportId) {
        // The null check below turns a missing row into an exception naming the id, so callers
        // never receive null.
        DynamicObject report = BusinessDataServiceHelper.loadSingle("dfa_frfreport",
                new QFilter[]{
                        new QFilter("reportid", "=", reportId)});
        if (Objects.isNull(report)) {
            throw new RuntimeException("reportId:" + reportId + " not found" );
        }
        return report;
    }

    @Override
    public DynamicObject getReport(Long reportId, ReportStatus status) {
        DynamicObject report = BusinessDataServiceHelper.loadSingle("dfa_frfreport",
                new QFilter[]{
                        new QFilter("reportid", "=", reportId),
                        new QFilter("status", "=", status.name()),
                });
        if (Objects.isNull(report)) {
            throw new RuntimeException("reportId:" + reportId + " not found" );
        }
        return report;
    }

    @Override
    public void updateReportStatus(DynamicObject report, ReportStatus status){
        // Stores the enum name as text and saves the object at once through a single-element
        // array.
        report.set("status", status.name());
        SaveServiceHelper.update(new DynamicObject[]{report});
    }

    @Override
    public void updateReportStatusToSuccess(DynamicObject report) {
        String serialId = report.getString("reportid");
        // Only the log message depends on whether reportid is empty; the status is set to SUCCESS
        // in every case.
        if (StringUtils.isNotEmpty(serialId)) {
            try {
                logger.info("FrfReportServiceImpl reportId:{} deduct process", report.getString("reportid") );
            } catch (RuntimeException e) {
                logger.info("FrfReportServiceImpl reportId:{} deduct fail", report.getString("reportid") );
            }
        }else{
            logger.info("FrfReportServiceImpl reportId:{},deduct FreezeID is null", report.getString("reportid") );
        }
        updateReportStatus(report,ReportStatus.SUCCESS);
    }

    @Override
    public void updateReportStatusToFailure(DynamicObject report) {
        String serialId = report.getString("reportid");
        // As in the success path, the branch only chooses a log message; the status becomes
        // FAILURE either way.
        if (StringUtils.isNoneEmpty(serialId)) {
            try {
                logger.info("FrfReportServiceImpl reportId:{} release process", report.getString("reportid") );
            } catch (RuntimeException e) {
                logger.info("FrfReportServiceImpl reportId:{} release fail", report.getString("reportid") );
            }
        }else{
            logger.info("FrfReportServiceImpl reportId:{},release FreezeID is null", report.getString("reportid") );
        }
        updateReportStatus(report,ReportStatus.FAILURE);
    }

    @Override
    public void updateReportHtmlUrl(DynamicObject report, String htmlUrl) {
        // Writes the URL to the htmlUrl field and saves at once; the value is not checked, so a
        // null or empty URL is stored as given.
        report.set("htmlUrl", htmlUrl);
        SaveServiceHelper.update(new DynamicObject[]{report});
    }
}
