/*
 * Holds the inputs for generating a financial report through an OpenAPI call. These are the
 * company, period type and period being queried, a list of file paths, a report frame id, and the
 * accounting system, accounting policy, currency and amount unit as CodeName values. Each field,
 * its getter's return value and its setter's parameter carry the same ApiParam name, so a
 * parameter keeps one name in all three places. Apart from plain reads and writes, the class has
 * no behaviour.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.laver.dfa.common.entity.CodeName;

@ApiModel
public class GenerateFiReportReqDTO implements Serializable {

    /**
     *查询条件：公司信息
     */
    @ApiParam("company")
    private CompanyDTO company;

    /**
     *查询条件：期间类型
     */
    @ApiParam("periodType")
    private CodeName periodType;

    /**
     *查询条件：期间
     */
    @ApiParam("period")
    private CodeName period;

    /**
     * 服务器存储地址
     */
    @ApiParam("filePathList")
    private List<String> filePathList;
    
    /**
     * The id is a boxed Long, so an id that was never supplied stays null rather than 0.
     */
    @ApiParam("rptFrameId")
    private Long rptFrameId;
    
    @ApiParam("acctSys")
    private CodeName acctSys;
    
    @ApiParam("acctPolicy")
    private CodeName acctPolicy;
    
    @ApiParam("currency")
    private CodeName currency;
    
    @ApiParam("amountUnit")
    private CodeName amountUnit;

	/**
	 * Getters return the objects this request holds, not copies.
	 */
	public @ApiParam("company") CompanyDTO getCompany() {
		return company;
	}

	public void setCompany(@ApiParam("company") CompanyDTO company) {
		this.company = company;
	}

	public @ApiParam("periodType") CodeName getPeriodType() {
		return periodType;
	}

	public void setPeriodType(@ApiParam("periodType") CodeName periodType) {
		this.periodType = periodType;
	}

	public @ApiParam("period") CodeName getPeriod() {
		return period;
	}

	public void setPeriod(@ApiParam("period") CodeName period) {
		this.period = period;
	}

	/**
	 * The list is kept exactly as passed in; the setter accepts both null and an empty list.
	 */
	public @ApiParam("filePathList") List<String> getFilePathList() {
		return filePathList;
	}

	public void setFilePathList(@ApiParam("filePathList") List<String> filePathList) {
		this.filePathList = filePathList;
	}

	public @ApiParam("rptFrameId") Long getRptFrameId() {
		return rptFrameId;
	}

	public void setRptFrameId(@ApiParam("rptFrameId") Long rptFrameId) {
		this.rptFrameId = rptFrameId;
	}

	public @ApiParam("acctSys") CodeName getAcctSys() {
		return acctSys;
	}

	public void setAcctSys(@ApiParam("acctSys") CodeName acctSys) {
		this.acctSys = acctSys;
	}

	public @ApiParam("acctPolicy") CodeName getAcctPolicy() {
		return acctPolicy;
	}

	public void setAcctPolicy(@ApiParam("acctPolicy") CodeName acctPolicy) {
		this.acctPolicy = acctPolicy;
	}

	public @ApiParam("currency") CodeName getCurrency() {
		return currency;
	}

	public void setCurrency(@ApiParam("currency") CodeName currency) {
		this.currency = currency;
	}

	public @ApiParam("amountUnit") CodeName getAmountUnit() {
		return amountUnit;
	}

	public void setAmountUnit(@ApiParam("amountUnit") CodeName amountUnit) {
		this.amountUnit = amountUnit;
	}
    
}
