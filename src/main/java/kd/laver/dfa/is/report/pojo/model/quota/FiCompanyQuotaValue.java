/*
 * Top level of a three-level result tree: one company, tagged by FiCompanyTypeEnum, holds a
 * FiReportValue per reporting period, and each of those holds a FiQuotaDetailsValue per indicator.
 * The setter keeps the caller's list reference, so later changes to that list show through
 * getData.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import java.util.List;

import kd.laver.dfa.is.report.enums.FiCompanyTypeEnum;

/**
 * 一家公司（本公司或上市公司）各报告期的指标值
 */
public class FiCompanyQuotaValue {

    private FiCompanyTypeEnum companyType;
    private String companyCode;
    private String companyName;
    private List<FiReportValue> data;

    public FiCompanyTypeEnum getCompanyType() {
        return companyType;
    }

    public void setCompanyType(FiCompanyTypeEnum companyType) {
        this.companyType = companyType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public List<FiReportValue> getData() {
        return data;
    }

    public void setData(List<FiReportValue> data) {
        this.data = data;
    }
}
