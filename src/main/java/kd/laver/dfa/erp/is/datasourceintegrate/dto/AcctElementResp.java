/*
 * One accounting element: number, name, account type, and a separately delivered type title.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 会计要素
 */
public class AcctElementResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    private String accountType;
    /**
     * The accessors keep the underscore, so bean-based mapping uses the property name
     * accounttype_title rather than a camel-case one.
     */
    private String accounttype_title;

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
}
