/*
 * A serializable open-API model of an account book: its number and name, plus six CodeName
 * references for the accounting system, policy, organization, start period, current period and
 * period type. Every field is a plain property set and read through its accessor without checks,
 * so any of them may be null. CompanyDTO holds one of these objects and CompanyParamVO holds a
 * list of them.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.laver.dfa.common.entity.CodeName;

/**
 * Implements Serializable without declaring a serialVersionUID, so the stream id is computed from
 * the class shape and changes when fields are added or removed.
 */
@ApiModel
public class AcctBookInfo implements Serializable {

    @ApiParam(value = "number")
    private String number;
    @ApiParam(value = "name")
    private String name;
    @ApiParam(value = "acctSys")
    private CodeName acctSys;
    @ApiParam(value = "acctPolicy")
    private CodeName acctPolicy;
    @ApiParam(value = "acctOrg")
    private CodeName acctOrg;
    /**
     * Start period and current period are separate CodeNames; nothing here orders them or requires
     * both.
     */
    @ApiParam(value = "startPeriod")
    private CodeName startPeriod;
    @ApiParam(value = "currentPeriod")
    private CodeName currentPeriod;
    @ApiParam(value = "periodType")
    private CodeName periodType;


    /**
     * Returns the stored reference, not a copy.
     */
    public CodeName getAcctOrg() {
        return this.acctOrg;
    }

    public void setAcctOrg(CodeName acctOrg) {
        this.acctOrg = acctOrg;
    }

    public CodeName getStartPeriod() {
        return startPeriod;
    }

    public void setStartPeriod(CodeName startPeriod) {
        this.startPeriod = startPeriod;
    }

    public CodeName getCurrentPeriod() {
        return currentPeriod;
    }

    public void setCurrentPeriod(CodeName currentPeriod) {
        this.currentPeriod = currentPeriod;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public CodeName getPeriodType() {
        return periodType;
    }

    public void setPeriodType(CodeName periodType) {
        this.periodType = periodType;
    }
}
