/*
 * Serializable result row for one accounting book, the element type of the list that
 * DataSrcIntegrator.getAcctBookList returns. Apart from number, name and booknature, each
 * referenced item is carried as a flat _number and _name pair instead of a nested object. The
 * accessors only read and write the fields, with no checks, so any field never set stays null.
 * Because the getter and setter names keep the underscores, bean-style mapping sees property names
 * such as org_number.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

public class AcctBookResp implements Serializable {

    /**
     * Code and display name of the book itself.
     */
    private String number;
    private String name;
    /**
     * Unlike the other fields, booknature has no _name companion and is kept as a raw string.
     */
    private String booknature;
    /**
     * Accounting system, as code and name.
     */
    private String accountingsys_number;
    private String accountingsys_name;
    /**
     * Organization, as code and name.
     */
    private String org_number;
    private String org_name;
    /**
     * Account table, as code and name.
     */
    private String accounttable_number;
    private String accounttable_name;
    /**
     * Period type, start period and current period are each held as code and name strings, not as
     * dates or numbers.
     */
    private String periodtype_number;
    private String periodtype_name;
    private String startperiod_number;
    private String startperiod_name;
    private String curperiod_number;
    private String curperiod_name;
    /**
     * Policy, as code and name.
     */
    private String policy_number;
    private String policy_name;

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

    public String getAccountingsys_number() {
        return accountingsys_number;
    }

    public void setAccountingsys_number(String accountingsys_number) {
        this.accountingsys_number = accountingsys_number;
    }

    public String getAccountingsys_name() {
        return accountingsys_name;
    }

    public void setAccountingsys_name(String accountingsys_name) {
        this.accountingsys_name = accountingsys_name;
    }

    public String getOrg_number() {
        return org_number;
    }

    public void setOrg_number(String org_number) {
        this.org_number = org_number;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getAccounttable_number() {
        return accounttable_number;
    }

    public void setAccounttable_number(String accounttable_number) {
        this.accounttable_number = accounttable_number;
    }

    public String getAccounttable_name() {
        return accounttable_name;
    }

    public void setAccounttable_name(String accounttable_name) {
        this.accounttable_name = accounttable_name;
    }

    public String getPeriodtype_number() {
        return periodtype_number;
    }

    public void setPeriodtype_number(String periodtype_number) {
        this.periodtype_number = periodtype_number;
    }

    public String getPeriodtype_name() {
        return periodtype_name;
    }

    public void setPeriodtype_name(String periodtype_name) {
        this.periodtype_name = periodtype_name;
    }

    public String getStartperiod_number() {
        return startperiod_number;
    }

    public void setStartperiod_number(String startperiod_number) {
        this.startperiod_number = startperiod_number;
    }

    public String getStartperiod_name() {
        return startperiod_name;
    }

    public void setStartperiod_name(String startperiod_name) {
        this.startperiod_name = startperiod_name;
    }

    public String getCurperiod_number() {
        return curperiod_number;
    }

    public void setCurperiod_number(String curperiod_number) {
        this.curperiod_number = curperiod_number;
    }

    public String getCurperiod_name() {
        return curperiod_name;
    }

    public void setCurperiod_name(String curperiod_name) {
        this.curperiod_name = curperiod_name;
    }

    public String getPolicy_number() {
        return policy_number;
    }

    public void setPolicy_number(String policy_number) {
        this.policy_number = policy_number;
    }

    public String getPolicy_name() {
        return policy_name;
    }

    public void setPolicy_name(String policy_name) {
        this.policy_name = policy_name;
    }

    public String getBooknature() {
        return booknature;
    }

    public void setBooknature(String booknature) {
        this.booknature = booknature;
    }
}
