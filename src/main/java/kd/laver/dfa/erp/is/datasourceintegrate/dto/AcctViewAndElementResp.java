/*
 * Serializable result for one accounting element from DataSrcIntegrator.getAcctList: the element's
 * code, name, account type and its title, plus the accounts under it as AcctViewResp rows. The
 * accessors hold values with no checks, so unset fields stay null.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;
import java.util.List;

public class AcctViewAndElementResp implements Serializable {

    /**
     * elementNumber : bd_currency
     * elementName : 币别
     * accountType : currency
     * accounttype_title : 币别
     * acctViewList : [{"number":"001","name":"原币","fullname":"001||原币","checkitementry":[{"asstactitem_number":"","asstactitem_name":""}],"dc":"D","level":1},{"number":"001","name":"机构","fullname":"001||机构","checkitementry":[],"dc":"D","level":1}]
     */

    private String elementNumber;
    private String elementName;
    private String accountType;
    private String accounttype_title;
    /**
     * No access modifier, so classes in this package can read or replace the list directly, not
     * only through the accessors.
     */
    List<AcctViewResp> acctViewList;

    public String getElementNumber() {
        return elementNumber;
    }

    public void setElementNumber(String elementNumber) {
        this.elementNumber = elementNumber;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccounttype_title() {
        return accounttype_title;
    }

    public void setAccounttype_title(String accounttype_title) {
        this.accounttype_title = accounttype_title;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this object;
     * null if never set.
     */
    public List<AcctViewResp> getAcctViewList() {
        return acctViewList;
    }

    public void setAcctViewList(List<AcctViewResp> acctViewList) {
        this.acctViewList = acctViewList;
    }
}
