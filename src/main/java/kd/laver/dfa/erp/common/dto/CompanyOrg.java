/*
 * Pairs an accounting organization with a flag marking data from an uploaded sheet, and defines
 * value equality over both fields.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.Objects;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 可选的核算组织，excel 表示数据来自上传的报表
 */
public class CompanyOrg implements Serializable {

    private CodeName org;

    private boolean excel;

    public CodeName getOrg() {
        return org;
    }

    public void setOrg(CodeName org) {
        this.org = org;
    }

    public boolean isExcel() {
        return excel;
    }

    public void setExcel(boolean excel) {
        this.excel = excel;
    }

    /**
     * Equal only when both org and excel match, so the same org from the system and from an upload
     * stay distinct in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CompanyOrg that = (CompanyOrg) o;
        return excel == that.excel && Objects.equals(org, that.org);
    }

    /**
     * Hashes the same two fields that equals compares, keeping the two consistent. Org equality
     * relies on CodeName.equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(org, excel);
    }
}
