/*
 * Holds the report item data for one combination of accounting system, accounting organization and
 * accounting policy, each kept as a code-name pair, with one entry per period. It is an element of
 * FiRptItemDataDTO's aagResults, and FiRptItemDataDTO.getUniqueReportItemData reads it only when
 * it is the sole element.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 一组核算维度（核算体系、会计主体、会计政策）下各期间的报表项目数据
 */
public class AAGResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private CodeName accountingSystem;
    private CodeName accountingOrganization;
    private CodeName accountingPolicy;
    /**
     * One entry per period; when exactly one entry exists, its rows are what
     * getUniqueReportItemData returns.
     */
    private List<PeriodReportItemResultDTO> periodReportItemResults;

    public CodeName getAccountingSystem() {
        return accountingSystem;
    }

    public void setAccountingSystem(CodeName accountingSystem) {
        this.accountingSystem = accountingSystem;
    }

    public CodeName getAccountingOrganization() {
        return accountingOrganization;
    }

    public void setAccountingOrganization(CodeName accountingOrganization) {
        this.accountingOrganization = accountingOrganization;
    }

    public CodeName getAccountingPolicy() {
        return accountingPolicy;
    }

    public void setAccountingPolicy(CodeName accountingPolicy) {
        this.accountingPolicy = accountingPolicy;
    }

    public List<PeriodReportItemResultDTO> getPeriodReportItemResults() {
        return periodReportItemResults;
    }

    public void setPeriodReportItemResults(List<PeriodReportItemResultDTO> periodReportItemResults) {
        this.periodReportItemResults = periodReportItemResults;
    }
}
