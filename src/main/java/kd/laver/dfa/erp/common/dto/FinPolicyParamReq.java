/*
 * An open-API request carrying the parameters of a financial policy query: a company parameter
 * type given as a plain String, six CodeName selections (consolidation scope, organization,
 * accounting system, accounting policy, period and currency) and a report framework id. Each
 * getter and setter repeats its field's @ApiParam on the method and on the parameter. No field is
 * required or validated here, so any of them may arrive null.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.laver.dfa.common.entity.CodeName;

@ApiModel
public class FinPolicyParamReq implements Serializable {

    /**
     * Held as a String, whereas CompanyDTO uses the CompanyParamType enum for the property with
     * the same name; values are not checked against that enum here.
     */
    @ApiParam(value = "companyParamType")
    private String companyParamType;

    /**
     * 合并范围
     */
    @ApiParam(value = "consolidationScope")
    private CodeName consolidationScope;

    /**
     * 组织
     */
    @ApiParam(value = "org")
    private CodeName org;

    /**
     * 会计准则
     */
    @ApiParam(value = "acctSys")
    private CodeName acctSys;

    /**
     * 会计政策
     */
    @ApiParam(value = "acctPolicy")
    private CodeName acctPolicy;

    /**
     * 期间
     */
    @ApiParam(value = "period")
    private CodeName period;

    /**
     * 货币
     */
    @ApiParam(value = "currency")
    private CodeName currency;

    /**
     * 报表框架
     */
    @ApiParam(value = "rptFrameId")
    private Long rptFrameId;

    public @ApiParam(value = "companyParamType") String getCompanyParamType() {
        return companyParamType;
    }

    public void setCompanyParamType(@ApiParam(value = "companyParamType") String companyParamType) {
        this.companyParamType = companyParamType;
    }

    public @ApiParam(value = "consolidationScope") CodeName getConsolidationScope() {
        return consolidationScope;
    }

    public void setConsolidationScope(@ApiParam(value = "consolidationScope") CodeName consolidationScope) {
        this.consolidationScope = consolidationScope;
    }

    public @ApiParam(value = "org") CodeName getOrg() {
        return org;
    }

    public void setOrg(@ApiParam(value = "org") CodeName org) {
        this.org = org;
    }

    public @ApiParam(value = "acctSys") CodeName getAcctSys() {
        return acctSys;
    }

    public void setAcctSys(@ApiParam(value = "acctSys") CodeName acctSys) {
        this.acctSys = acctSys;
    }

    public @ApiParam(value = "acctPolicy") CodeName getAcctPolicy() {
        return acctPolicy;
    }

    public void setAcctPolicy(@ApiParam(value = "acctPolicy") CodeName acctPolicy) {
        this.acctPolicy = acctPolicy;
    }

    public @ApiParam(value = "period") CodeName getPeriod() {
        return period;
    }

    public void setPeriod(@ApiParam(value = "period") CodeName period) {
        this.period = period;
    }

    public @ApiParam(value = "currency") CodeName getCurrency() {
        return currency;
    }

    public void setCurrency(@ApiParam(value = "currency") CodeName currency) {
        this.currency = currency;
    }

    /**
     * A boxed Long, so a framework id that was never given reads as null rather than zero.
     */
    public @ApiParam(value = "rptFrameId") Long getRptFrameId() {
        return rptFrameId;
    }

    /**
     * Stores the id as given; nothing here checks that it names an existing framework.
     */
    public void setRptFrameId(@ApiParam(value = "rptFrameId") Long rptFrameId) {
        this.rptFrameId = rptFrameId;
    }
}
