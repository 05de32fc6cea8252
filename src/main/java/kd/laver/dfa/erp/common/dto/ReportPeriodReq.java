/*
 * Carries the parameters of an OpenAPI report-period request. These are a company parameter type
 * string, an AcctBookInfo account book, a consolidation scope and an organisation as CodeName
 * values, and a report frame id. The getter and setter of each field repeat the field's ApiParam
 * name. The class has no validation, so which values are filled is left to the caller.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.laver.dfa.common.entity.CodeName;

@ApiModel
public class ReportPeriodReq  implements Serializable {

    @ApiParam("companyParamType")
    private String companyParamType;

    @ApiParam("acctBook")
    private AcctBookInfo acctBook;

    @ApiParam("consolidationScope")
    private CodeName consolidationScope;

    @ApiParam("org")
    private CodeName org;

    /**
     * The id is a boxed Long, so an id that was not supplied remains null rather than 0.
     */
    @ApiParam("rptFrameId")
    private Long rptFrameId;

	public @ApiParam("rptFrameId") Long getRptFrameId() {
		return rptFrameId;
	}

	public void setRptFrameId(@ApiParam("rptFrameId") Long rptFrameId) {
		this.rptFrameId = rptFrameId;
	}

	public @ApiParam("consolidationScope") CodeName getConsolidationScope() {
		return consolidationScope;
	}

	public void setConsolidationScope(@ApiParam("consolidationScope") CodeName consolidationScope) {
		this.consolidationScope = consolidationScope;
	}

	public @ApiParam("acctBook") AcctBookInfo getAcctBook() {
		return acctBook;
	}

	public void setAcctBook(@ApiParam("acctBook") AcctBookInfo acctBook) {
		this.acctBook = acctBook;
	}

	public @ApiParam("companyParamType") String getCompanyParamType() {
		return companyParamType;
	}

	public void setCompanyParamType(@ApiParam("companyParamType") String companyParamType) {
		this.companyParamType = companyParamType;
	}

	public @ApiParam("org") CodeName getOrg() {
		return org;
	}

	public void setOrg(@ApiParam("org") CodeName org) {
		this.org = org;
	}

}
