/*
 * Serializable transfer form of one dimension combination. It holds report type and period type as
 * enums, then seven dimensions each split into a separate code string and name string, and then
 * the period. It covers the same dimensions as FiRptDimension, which keeps each code and name
 * together in a CodeName instead.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * 报表数据已使用的一组维度（外部报表服务返回）
 */
public class AcctDimensionRptDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Report type and period type can hold only one of their enum constants, or null.
     */
    private FiReportTypeEnum reportType;
    private FiPeriodTypeEnum periodType;
    /**
     * Each of the seven code-name dimensions is a pair of fields, code first and name second;
     * setting one leaves the other unchanged.
     */
    private String consolidationSchemeCode;
    private String consolidationSchemeName;
    /**
     * The consolidation scheme and scope pairs correspond to CON_SCHE and CON_SCOPE in
     * FiDimensionEnum, whose columns are conschecode and conscopecode.
     */
    private String consolidationScopeCode;
    private String consolidationScopeName;
    /**
     * The accounting system, organization and policy pairs are the same three dimensions that
     * AAGResultDTO groups results by, where they are held as CodeName objects.
     */
    private String accountingSystemCode;
    private String accountingSystemName;
    private String accountingOrganizationCode;
    private String accountingOrganizationName;
    private String accountingPolicyCode;
    private String accountingPolicyName;
    private String currencyCode;
    private String currencyName;
    /**
     * The amount unit code is kept as given; nothing here maps it to a SwitchUnitZH or
     * SwitchUnitEN constant.
     */
    private String amountUnitCode;
    private String amountUnitName;
    /**
     * The period is a plain string, and no format is checked here.
     */
    private String period;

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

    public String getConsolidationSchemeCode() {
        return consolidationSchemeCode;
    }

    public void setConsolidationSchemeCode(String consolidationSchemeCode) {
        this.consolidationSchemeCode = consolidationSchemeCode;
    }

    public String getConsolidationSchemeName() {
        return consolidationSchemeName;
    }

    public void setConsolidationSchemeName(String consolidationSchemeName) {
        this.consolidationSchemeName = consolidationSchemeName;
    }

    public String getConsolidationScopeCode() {
        return consolidationScopeCode;
    }

    public void setConsolidationScopeCode(String consolidationScopeCode) {
        this.consolidationScopeCode = consolidationScopeCode;
    }

    public String getConsolidationScopeName() {
        return consolidationScopeName;
    }

    public void setConsolidationScopeName(String consolidationScopeName) {
        this.consolidationScopeName = consolidationScopeName;
    }

    public String getAccountingSystemCode() {
        return accountingSystemCode;
    }

    public void setAccountingSystemCode(String accountingSystemCode) {
        this.accountingSystemCode = accountingSystemCode;
    }

    public String getAccountingSystemName() {
        return accountingSystemName;
    }

    public void setAccountingSystemName(String accountingSystemName) {
        this.accountingSystemName = accountingSystemName;
    }

    public String getAccountingOrganizationCode() {
        return accountingOrganizationCode;
    }

    public void setAccountingOrganizationCode(String accountingOrganizationCode) {
        this.accountingOrganizationCode = accountingOrganizationCode;
    }

    public String getAccountingOrganizationName() {
        return accountingOrganizationName;
    }

    public void setAccountingOrganizationName(String accountingOrganizationName) {
        this.accountingOrganizationName = accountingOrganizationName;
    }

    public String getAccountingPolicyCode() {
        return accountingPolicyCode;
    }

    public void setAccountingPolicyCode(String accountingPolicyCode) {
        this.accountingPolicyCode = accountingPolicyCode;
    }

    public String getAccountingPolicyName() {
        return accountingPolicyName;
    }

    public void setAccountingPolicyName(String accountingPolicyName) {
        this.accountingPolicyName = accountingPolicyName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getAmountUnitCode() {
        return amountUnitCode;
    }

    public void setAmountUnitCode(String amountUnitCode) {
        this.amountUnitCode = amountUnitCode;
    }

    public String getAmountUnitName() {
        return amountUnitName;
    }

    public void setAmountUnitName(String amountUnitName) {
        this.amountUnitName = amountUnitName;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
