/*
 * Pairs a list of per-period report item results with the StandardRptConfig nested in
 * FrameworkReportTableConfig. The constructor sets both, and the setters replace them. The list is
 * held by reference, so edits made by whoever built it show through the getter.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

import kd.laver.dfa.erp.business.reportframework.entity.FrameworkReportTableConfig;
import kd.laver.dfa.is.report.pojo.dto.PeriodReportItemResultDTO;

public class FiStdRptItemDataDTOWrapper {
    /**
     * May be empty or null; nothing in this class distinguishes the two cases.
     */
    private List<PeriodReportItemResultDTO> periodReportItemResults;
    private FrameworkReportTableConfig.StandardRptConfig standardRptConfig;

    public FiStdRptItemDataDTOWrapper(List<PeriodReportItemResultDTO> periodReportItemResults, FrameworkReportTableConfig.StandardRptConfig standardRptConfig) {
        this.periodReportItemResults = periodReportItemResults;
        this.standardRptConfig = standardRptConfig;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PeriodReportItemResultDTO> getPeriodReportItemResults() {
        return periodReportItemResults;
    }

    public void setPeriodReportItemResults(List<PeriodReportItemResultDTO> periodReportItemResults) {
        this.periodReportItemResults = periodReportItemResults;
    }

    public FrameworkReportTableConfig.StandardRptConfig getStandardRptConfig() {
        return standardRptConfig;
    }

    public void setStandardRptConfig(FrameworkReportTableConfig.StandardRptConfig standardRptConfig) {
        this.standardRptConfig = standardRptConfig;
    }
}
