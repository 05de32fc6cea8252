/*
 * Value object for one dimension combination: report and period types, seven code-name dimensions
 * and the period. Equality and hashing use all ten fields, so two instances match only when every
 * dimension matches. FiRptDimensionConverter fills each field from a dfa_rpt_dimension row.
 */
package kd.laver.dfa.is.report.pojo.model.dimension;

import java.io.Serializable;
import java.util.Objects;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

/**
 * 一条报表维度（dfa_rpt_dimension），期间为 yyyy-MM
 */
public class FiRptDimension implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Every field may be null; equals and hashCode treat two nulls as equal. Changing a field
     * after the object is stored as a hash key changes its hash, and the map can then no longer
     * find it.
     */
    private FiReportTypeEnum reportType;
    private FiPeriodTypeEnum periodType;
    private CodeName accountingOrg;
    private CodeName accountingSys;
    private CodeName accountingPolicy;
    private CodeName consolidationScheme;
    private CodeName consolidationScope;
    private CodeName currency;
    private CodeName amountUnit;
    private String period;

    public FiReportTypeEnum getReportType() {
        return reportType;
    }

    public void setReportType(FiReportTypeEnum reportType) {
        this.reportType = reportType;
    }

    public FiPeriodTypeEnum getPeriodType() {
        return periodType;
    }

    public void setPeriodType(FiPeriodTypeEnum periodType) {
        this.periodType = periodType;
    }

    public CodeName getAccountingOrg() {
        return accountingOrg;
    }

    public void setAccountingOrg(CodeName accountingOrg) {
        this.accountingOrg = accountingOrg;
    }

    public CodeName getAccountingSys() {
        return accountingSys;
    }

    public void setAccountingSys(CodeName accountingSys) {
        this.accountingSys = accountingSys;
    }

    public CodeName getAccountingPolicy() {
        return accountingPolicy;
    }

    public void setAccountingPolicy(CodeName accountingPolicy) {
        this.accountingPolicy = accountingPolicy;
    }

    public CodeName getConsolidationScheme() {
        return consolidationScheme;
    }

    public void setConsolidationScheme(CodeName consolidationScheme) {
        this.consolidationScheme = consolidationScheme;
    }

    public CodeName getConsolidationScope() {
        return consolidationScope;
    }

    public void setConsolidationScope(CodeName consolidationScope) {
        this.consolidationScope = consolidationScope;
    }

    public CodeName getCurrency() {
        return currency;
    }

    public void setCurrency(CodeName currency) {
        this.currency = currency;
    }

    public CodeName getAmountUnit() {
        return amountUnit;
    }

    public void setAmountUnit(CodeName amountUnit) {
        this.amountUnit = amountUnit;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass rather than instanceof means an instance of a subclass never equals a
        // FiRptDimension, even when the fields are identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FiRptDimension that = (FiRptDimension) o;
        // The CodeName fields compare through CodeName's own equals, so whether two pairs with the
        // same code and name match depends on that class.
        return Objects.equals(reportType, that.reportType)
                && Objects.equals(periodType, that.periodType)
                && Objects.equals(accountingOrg, that.accountingOrg)
                && Objects.equals(accountingSys, that.accountingSys)
                && Objects.equals(accountingPolicy, that.accountingPolicy)
                && Objects.equals(consolidationScheme, that.consolidationScheme)
                && Objects.equals(consolidationScope, that.consolidationScope)
                && Objects.equals(currency, that.currency)
                && Objects.equals(amountUnit, that.amountUnit)
                && Objects.equals(period, that.period);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal dimensions get equal hashes;
        // adding a field to one of these two methods but not the other breaks HashMap and HashSet
        // lookups.
        return Objects.hash(reportType, periodType, accountingOrg, accountingSys, accountingPolicy, consolidationScheme, consolidationScope, currency, amountUnit, period);
    }
}
