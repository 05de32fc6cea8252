/*
 * An open-API request for framework metric queries that holds a company-selection flag plus a
 * group code and a search code; its fields are package-private and have no defaults.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;

@ApiModel
public class FrameworkMetricQueryReq implements Serializable{

    Boolean isSelectCompany;
    String groupCode;
    String searchCode;

    /**
     * Returns the boxed Boolean, which is null until set, so unboxing it directly throws
     * NullPointerException.
     */
    public Boolean getSelectCompany() {
        return isSelectCompany;
    }

    public void setSelectCompany(Boolean selectCompany) {
        isSelectCompany = selectCompany;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }
}
