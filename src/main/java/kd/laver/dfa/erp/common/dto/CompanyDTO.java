/*
 * An open-API query parameter for the company dimension: a CompanyParamType plus slots for a
 * consolidation scope, an organization and an account book. The class does not tie the type to
 * which slots are filled, so callers must agree on which fields go with each type.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;
import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.erp.common.enums.CompanyParamType;

/**
 * @description: 公司维度查询参数
 */
@ApiModel
public class CompanyDTO implements Serializable {
    /**
     * Typed as the enum here, whereas FinPolicyParamReq carries the same-named property as a
     * String.
     */
    @ApiParam("companyParamType")
    private CompanyParamType companyParamType;

    /**
     * 合并范围
     */
    @ApiParam("consolidationScope")
    private CodeName consolidationScope;

    /**
     * 组织
     */
    @ApiParam("org")
    private CodeName org;

    /**
     * 账簿
     */
    @ApiParam("acctBook")
    private AcctBookInfo acctBook;

    public CodeName getOrg() {
        return org;
    }

    public void setOrg(CodeName org) {
        this.org = org;
    }

    public CompanyParamType getCompanyParamType() {
        return companyParamType;
    }

    public void setCompanyParamType(CompanyParamType companyParamType) {
        this.companyParamType = companyParamType;
    }

    public CodeName getConsolidationScope() {
        return consolidationScope;
    }

    public void setConsolidationScope(CodeName consolidationScope) {
        this.consolidationScope = consolidationScope;
    }

    /**
     * Returns the stored AcctBookInfo itself, so edits made through it show in this DTO.
     */
    public AcctBookInfo getAcctBook() {
        return acctBook;
    }

    public void setAcctBook(AcctBookInfo acctBook) {
        this.acctBook = acctBook;
    }
}
