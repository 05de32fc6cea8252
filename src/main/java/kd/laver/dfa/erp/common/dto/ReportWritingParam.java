/*
 * Holds the inputs for one report-compilation request: the account book, the consolidation scheme
 * and scope, the report period with its type and its start and end period numbers, the accounting
 * organization, system and policy, the currency, the amount unit, the data source type and the
 * attachment upload paths. Most settings are kept as a code plus a separate display name, and
 * callers fill them through plain setters that do no validation or cross-field checks. It
 * implements Serializable, and every field is a String, an enum or a List of Strings.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.erp.common.enums.CompanyParamType;
import kd.laver.dfa.erp.common.enums.ReportItemGetDataCycle;
import kd.laver.dfa.erp.common.enums.ReportWritingDataSourceTypeEnum;

/**
 * @description 报表编制参数
 */
public class ReportWritingParam  implements Serializable {
    /**
     * 账簿名称
     */
    private String accountBookName;

    /**
     * 账簿类型
     */
    private CompanyParamType companyParamType;

    /**
     * 账簿编号
     */
    private String accountBookNumber;
    /**
     * 合并方案
     */
    private String consolidationSchemeCode;

    /**
     * 合并方案名称
     */
    private String consolidationSchemeName;

    /**
     * 合并范围
     */
    private String consolidationScopeCode;

    /**
     * 合并范围名称
     */
    private String consolidationScopeName;

    /**
     * 报告周期
     */
    private String reportPeriodCode;

    /**
     * 报告周期名称
     */

    private String reportPeriodName;

    /**
     * 报告周期类型
     */
    private ReportItemGetDataCycle reportPeriodType;
    /**
     * 开始期间
     */
    private String startPeriodNumber;
    /**
     * 结束期间
     */
    private String endPeriodNumber;

    /**
     * 制单组织
     */
    private String acctOrgCode = "";

    /**
     * 制单组织名称
     */
    private String acctOrgName = "";

    /**
     * 会计体系
     */
    private String acctSysCode = "";

    /**
     * 会计体系名称
     */
    private String acctSysName = "";

    /**
     * 会计政策
     */
    private String acctPolicyCode = "";

    /**
     * 会计政策名称
     */
    private String acctPolicyName = "";

    /**
     * 原币
     */
    private String currencyCode = "";

    /**
     * 原币名称
     */
    private String currencyName = "";

    /**
     * 金额单位
     */
    private String amountUnitCode = "";

    /**
     * 金额单位名称
     */
    private String amountUnitName = "";

    /**
     * 数据源
     */
    private ReportWritingDataSourceTypeEnum reportWritingDataSourceTypeEnum;
    /*----------------附件上传路径----------------------*/

    private List<String> uploadFilePaths;

    /**
     * The period name is stored independently of reportPeriodCode, and nothing here keeps the two
     * in step, so a caller that changes the code must also set the matching name.
     */
    public String getReportPeriodName() {
        return reportPeriodName;
    }

    public void setReportPeriodName(String reportPeriodName) {
        this.reportPeriodName = reportPeriodName;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes to it show up in this
     * object; it stays null until setUploadFilePaths is called.
     */
    public List<String> getUploadFilePaths() {
        return uploadFilePaths;
    }

    /**
     * Keeps a reference to the caller's list, so later edits to that list change the paths held
     * here.
     */
    public void setUploadFilePaths(List<String> uploadFilePaths) {
        this.uploadFilePaths = uploadFilePaths;
    }

    /**
     * The accessors are named for dataSrcType while the backing field is
     * reportWritingDataSourceTypeEnum, so JavaBeans introspection sees a property called
     * dataSrcType; the value is null until set.
     */
    public ReportWritingDataSourceTypeEnum getDataSrcType() {
        return reportWritingDataSourceTypeEnum;
    }

    public void setDataSrcType(ReportWritingDataSourceTypeEnum reportWritingDataSourceTypeEnum) {
        this.reportWritingDataSourceTypeEnum = reportWritingDataSourceTypeEnum;
    }

    public String getAccountBookName() {
        return accountBookName;
    }

    public void setAccountBookName(String accountBookName) {
        this.accountBookName = accountBookName;
    }

    public String getAccountBookNumber() {
        return accountBookNumber;
    }

    public void setAccountBookNumber(String accountBookNumber) {
        this.accountBookNumber = accountBookNumber;
    }

    /**
     * Returns null until set, because the consolidation fields, unlike the accounting fields
     * further down, have no empty-string default.
     */
    public String getConsolidationSchemeCode() {
        return consolidationSchemeCode;
    }

    public String getConsolidationSchemeName() {
        return consolidationSchemeName;
    }

    public void setConsolidationSchemeName(String consolidationSchemeName) {
        this.consolidationSchemeName = consolidationSchemeName;
    }

    public String getConsolidationScopeName() {
        return consolidationScopeName;
    }

    public void setConsolidationScopeName(String consolidationScopeName) {
        this.consolidationScopeName = consolidationScopeName;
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

    public String getReportPeriodCode() {
        return reportPeriodCode;
    }

    public void setReportPeriodCode(String reportPeriodCode) {
        this.reportPeriodCode = reportPeriodCode;
    }

    /**
     * The period type is a ReportItemGetDataCycle constant held apart from the free-form
     * reportPeriodCode string, and it is null until set.
     */
    public ReportItemGetDataCycle getReportPeriodType() {
        return reportPeriodType;
    }

    public void setReportPeriodType(ReportItemGetDataCycle reportPeriodType) {
        this.reportPeriodType = reportPeriodType;
    }

    /**
     * The start and end period numbers are plain strings with no format or ordering check, so a
     * start later than the end is accepted as given.
     */
    public String getStartPeriodNumber() {
        return startPeriodNumber;
    }

    public void setStartPeriodNumber(String startPeriodNumber) {
        this.startPeriodNumber = startPeriodNumber;
    }

    public String getEndPeriodNumber() {
        return endPeriodNumber;
    }

    public void setEndPeriodNumber(String endPeriodNumber) {
        this.endPeriodNumber = endPeriodNumber;
    }

    /**
     * The accounting organization, system, policy, currency and amount unit fields start as empty
     * strings rather than null, so their getters return "" when nothing was set; a setter called
     * with null replaces that default with null.
     */
    public String getAcctOrgCode() {
        return acctOrgCode;
    }

    public void setAcctOrgCode(String acctOrgCode) {
        this.acctOrgCode = acctOrgCode;
    }

    public String getAcctOrgName() {
        return acctOrgName;
    }

    public void setAcctOrgName(String acctOrgName) {
        this.acctOrgName = acctOrgName;
    }

    public String getAcctSysCode() {
        return acctSysCode;
    }

    public void setAcctSysCode(String acctSysCode) {
        this.acctSysCode = acctSysCode;
    }

    public String getAcctSysName() {
        return acctSysName;
    }

    public void setAcctSysName(String acctSysName) {
        this.acctSysName = acctSysName;
    }

    public String getAcctPolicyCode() {
        return acctPolicyCode;
    }

    public void setAcctPolicyCode(String acctPolicyCode) {
        this.acctPolicyCode = acctPolicyCode;
    }

    public String getAcctPolicyName() {
        return acctPolicyName;
    }

    public void setAcctPolicyName(String acctPolicyName) {
        this.acctPolicyName = acctPolicyName;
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

    /**
     * Returns null until set, so callers must check for null before they invoke hasAccountBook or
     * hasConsolidationScope on the result.
     */
    public CompanyParamType getCompanyParamType() {
        return companyParamType;
    }

    public void setCompanyParamType(CompanyParamType companyParamType) {
        this.companyParamType = companyParamType;
    }
}
