/*
 * Serializable set of dimensions that select report data: report and period type, accounting
 * organization, system and policy codes, currency, amount unit, and consolidation scheme and
 * scope. FiItemDimensionParam extends it and copies all nine fields through their getters and
 * setters, so a field added here must also be added to that copy constructor, or copies will
 * silently leave it null.
 */
package kd.laver.dfa.is.report.pojo.param;

import java.io.Serializable;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * 报表数据的维度：报表类型、期间类型、会计主体/核算体系/会计政策、合并方案/范围、币种、金额单位
 */
public class FiDimensionParam implements Serializable {

    /**
     * Fixed version id: adding fields here keeps old serialized data loadable, with the new fields
     * null; subclasses declare their own id.
     */
    private static final long serialVersionUID = 1L;

    private FiReportTypeEnum reportType;
    private FiPeriodTypeEnum periodType;
    /**
     * The three accounting codes are single values, one combination per object, whereas
     * ExternalFiItemDataQueryParam takes a list of such combinations.
     */
    private String accountingOrgCode;
    private String accountingSysCode;
    private String accountingPolicyCode;
    private String currencyCode;
    private String amountUnitCode;
    private String consolidationSchemeCode;
    private String consolidationScopeCode;

    public FiReportTypeEnum getReportType() {
        return reportType;
    }

    public void setReportType(FiReportTypeEnum reportType) {
        this.reportType = reportType;
    }

    public FiPeriodTypeEnum getPeriodType() {
        return periodType;
    }

    public void setPeriodType(FiPeriodTypeEnum periodType) {
        this.periodType = periodType;
    }

    public String getAccountingOrgCode() {
        return accountingOrgCode;
    }

    public void setAccountingOrgCode(String accountingOrgCode) {
        this.accountingOrgCode = accountingOrgCode;
    }

    public String getAccountingSysCode() {
        return accountingSysCode;
    }

    public void setAccountingSysCode(String accountingSysCode) {
        this.accountingSysCode = accountingSysCode;
    }

    public String getAccountingPolicyCode() {
        return accountingPolicyCode;
    }

    public void setAccountingPolicyCode(String accountingPolicyCode) {
        this.accountingPolicyCode = accountingPolicyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getAmountUnitCode() {
        return amountUnitCode;
    }

    public void setAmountUnitCode(String amountUnitCode) {
        this.amountUnitCode = amountUnitCode;
    }

    public String getConsolidationSchemeCode() {
        return consolidationSchemeCode;
    }

    public void setConsolidationSchemeCode(String consolidationSchemeCode) {
        this.consolidationSchemeCode = consolidationSchemeCode;
    }

    public String getConsolidationScopeCode() {
        return consolidationScopeCode;
    }

    public void setConsolidationScopeCode(String consolidationScopeCode) {
        this.consolidationScopeCode = consolidationScopeCode;
    }
}
