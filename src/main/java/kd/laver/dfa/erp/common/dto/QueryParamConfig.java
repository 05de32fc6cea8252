/*
 * Holds the common inputs of a report query: entity, report type, accounting policy and system,
 * period, currency and amount unit. isExistEmpty reports whether any value needed for the chosen
 * report type is missing. The seven-argument constructor fills every field at once, while the
 * no-argument constructor leaves all fields null for the setters to fill.
 */
package kd.laver.dfa.erp.common.dto;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.common.enums.FinReportType;

/**
 * 报表查询通用入参
 */
public class QueryParamConfig {

    /**
     * 主体
     */
    private CodeName ipoOrg;

    /**
     * 报表类型
     */
    private FinReportType ReportType;

    /**
     * 会计准则
     */
    private CodeName acctPolicy;

    /**
     * 会计体系
     */
    private CodeName acctSys;

    /**
     * 会计期间
     */
    private String cycle;

    /**
     * 币种
     */
    private CodeName currency;

    /**
     * 金额单位
     */
    private CodeName amountUnit;



    public QueryParamConfig() {
    }

    /**
     * Stores the arguments as given, nulls included; only isExistEmpty reports missing values.
     */
    public QueryParamConfig(CodeName ipoOrg, FinReportType reportType, CodeName acctPolicy, CodeName acctSys, String cycle, CodeName currency, CodeName amountUnit) {
        this.ipoOrg = ipoOrg;
        ReportType = reportType;
        this.acctPolicy = acctPolicy;
        this.acctSys = acctSys;
        this.cycle = cycle;
        this.currency = currency;
        this.amountUnit = amountUnit;
    }

    public CodeName getAmountUnit() {
        return amountUnit;
    }

    public void setAmountUnit(CodeName amountUnit) {
        this.amountUnit = amountUnit;
    }

    public CodeName getCurrency() {
        return currency;
    }

    public void setCurrency(CodeName currency) {
        this.currency = currency;
    }

    public CodeName getAcctSys() {
        return acctSys;
    }

    public void setAcctSys(CodeName acctSys) {
        this.acctSys = acctSys;
    }

    public CodeName getAcctPolicy() {
        return acctPolicy;
    }

    public void setAcctPolicy(CodeName acctPolicy) {
        this.acctPolicy = acctPolicy;
    }

    public FinReportType getReportType() {
        return ReportType;
    }

    public void setReportType(FinReportType reportType) {
        ReportType = reportType;
    }

    public CodeName getIpoOrg() {
        return ipoOrg;
    }

    public void setIpoOrg(CodeName ipoOrg) {
        this.ipoOrg = ipoOrg;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }


    /**
     * 查询条件是否存在空值；合并报表不要求会计准则和会计体系
     */
    public boolean isExistEmpty(){
        // Org, report type, cycle, currency and amount unit are needed for every report type, and
        // a null in any of them returns true at once. The method checks for null only, so an empty
        // cycle string counts as present.
        if(this.ipoOrg == null || this.ReportType == null || this.cycle == null || this.currency == null || this.amountUnit == null){
            return true;
        }
        // The policy and system fields are checked only after the fields above. For example, a
        // MERGE query with acctSys null returns false, while any other report type with acctSys
        // null returns true.
        if(this.acctPolicy == null || this.acctSys == null){
            if(this.ReportType == FinReportType.MERGE){
               return false;
            }
            return true;
        }


        return false;
    }
}
