/*
 * Request object for fetching report item data from an external report service: report and period
 * types, consolidation scheme and scope, a list of accounting key triples, item data type and
 * report item codes, language, currency, amount unit and the periods to query. It carries the same
 * dimensions as FiDimensionParam, except that the three accounting codes are grouped per entry in
 * AAGKeyInfo, so several combinations fit in one request. The nested AAGKeyInfo is Serializable
 * too, because Java serialization of this object needs every element of aagKeyInfos to be
 * serializable.
 */
package kd.laver.dfa.is.report.pojo.param;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * 外部报表服务取报表项目数据的参数（原样序列化后发送）
 */
public class ExternalFiItemDataQueryParam implements Serializable {

    /**
     * Fixed version id: adding a field keeps old serialized forms readable, with the new field
     * left at its default, while changing a field's type makes them fail to load.
     */
    private static final long serialVersionUID = 1L;

    private FiReportTypeEnum reportType;
    private FiPeriodTypeEnum periodType;
    private String consolidationSchemeCode;
    private String consolidationScopeCode;
    /**
     * Each entry is one combination of accounting organization, system and policy; the setter
     * stores the caller's list itself, so later changes to it change the request.
     */
    private List<AAGKeyInfo> aagKeyInfos;
    private List<String> itemDataTypeCodes;
    private List<String> reportItemCodes;
    private String lang;
    private String currencyCode;
    private String amountUnitCode;
    private List<String> queryPeriods;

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

    public String getConsolidationScopeCode() {
        return consolidationScopeCode;
    }

    public void setConsolidationScopeCode(String consolidationScopeCode) {
        this.consolidationScopeCode = consolidationScopeCode;
    }

    public List<AAGKeyInfo> getAagKeyInfos() {
        return aagKeyInfos;
    }

    public void setAagKeyInfos(List<AAGKeyInfo> aagKeyInfos) {
        this.aagKeyInfos = aagKeyInfos;
    }

    public List<String> getItemDataTypeCodes() {
        return itemDataTypeCodes;
    }

    public void setItemDataTypeCodes(List<String> itemDataTypeCodes) {
        this.itemDataTypeCodes = itemDataTypeCodes;
    }

    public List<String> getReportItemCodes() {
        return reportItemCodes;
    }

    public void setReportItemCodes(List<String> reportItemCodes) {
        this.reportItemCodes = reportItemCodes;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    public List<String> getQueryPeriods() {
        return queryPeriods;
    }

    public void setQueryPeriods(List<String> queryPeriods) {
        this.queryPeriods = queryPeriods;
    }

    /**
     * 核算维度：会计主体、核算体系、会计政策
     */
    public static class AAGKeyInfo implements Serializable {

        /**
         * The nested class has its own fixed version id, since each entry is serialized as its own
         * object inside aagKeyInfos.
         */
        private static final long serialVersionUID = 1L;

        /**
         * The three codes are independent strings; this class neither requires nor checks any of
         * them, so a partly filled entry is sent as it is.
         */
        private String accountingOrganizationCode;
        private String accountingSystemCode;
        private String accountingPolicyCode;

        public String getAccountingOrganizationCode() {
            return accountingOrganizationCode;
        }

        public void setAccountingOrganizationCode(String accountingOrganizationCode) {
            this.accountingOrganizationCode = accountingOrganizationCode;
        }

        public String getAccountingSystemCode() {
            return accountingSystemCode;
        }

        public void setAccountingSystemCode(String accountingSystemCode) {
            this.accountingSystemCode = accountingSystemCode;
        }

        public String getAccountingPolicyCode() {
            return accountingPolicyCode;
        }

        public void setAccountingPolicyCode(String accountingPolicyCode) {
            this.accountingPolicyCode = accountingPolicyCode;
        }
    }
}
