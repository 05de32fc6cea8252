/*
 * Serializable pair of company code and name; the two-argument constructor sets both, while the
 * no-argument one leaves them null for the setters to fill.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import java.io.Serializable;

/**
 * 公司信息：编码（股票代码）与名称
 */
public class CompanyInfo implements Serializable {

    /**
     * A fixed version id keeps serialized instances loadable after fields are added; new fields
     * then read back as null.
     */
    private static final long serialVersionUID = 1L;

    private String companyCode;
    private String companyName;

    public CompanyInfo() {
    }

    public CompanyInfo(String companyCode, String companyName) {
        this.companyCode = companyCode;
        this.companyName = companyName;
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
}
