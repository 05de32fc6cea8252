/*
 * A view object listing the selectable account books, consolidation scopes and organizations, with
 * a visibility flag for each section. The lists start as empty ArrayLists and the flags start
 * true, so a fresh instance shows all three sections with no entries. Each getter returns the live
 * list.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

public class CompanyParamVO implements Serializable {

    /**
     * 账簿
     */
    private List<AcctBookInfo> acctBooks = new ArrayList<>();

    /**
     * 合并范围
     */
    private List<CodeName> consolidationScope = new ArrayList<>();

    /**
     * 组织
     */
    private List<CompanyOrg> org = new ArrayList<>();

    /**
     * Defaults to true, so a section stays shown unless a caller turns it off.
     */
    private boolean acctBooksVisible = true;
    private boolean consolidationScopeVisible = true;
    private boolean orgVisible = true;

    public boolean isAcctBooksVisible() {
        return acctBooksVisible;
    }

    public void setAcctBooksVisible(boolean acctBooksVisible) {
        this.acctBooksVisible = acctBooksVisible;
    }

    public boolean isConsolidationScopeVisible() {
        return consolidationScopeVisible;
    }

    public void setConsolidationScopeVisible(boolean consolidationScopeVisible) {
        this.consolidationScopeVisible = consolidationScopeVisible;
    }

    public boolean isOrgVisible() {
        return orgVisible;
    }

    public void setOrgVisible(boolean orgVisible) {
        this.orgVisible = orgVisible;
    }

    /**
     * Returns the live list, so callers can add entries directly without a setter.
     */
    public List<AcctBookInfo> getAcctBooks() {
        return acctBooks;
    }

    /**
     * Replaces the list; passing null drops the empty default, and the getter then returns null.
     */
    public void setAcctBooks(List<AcctBookInfo> acctBooks) {
        this.acctBooks = acctBooks;
    }

    public List<CodeName> getConsolidationScope() {
        return consolidationScope;
    }

    public void setConsolidationScope(List<CodeName> consolidationScope) {
        this.consolidationScope = consolidationScope;
    }

    public List<CompanyOrg> getOrg() {
        return org;
    }

    public void setOrg(List<CompanyOrg> org) {
        this.org = org;
    }
}
