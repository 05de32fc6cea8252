/*
 * Stores the report period of a saved comparison record as three text fields: a period code, a
 * year and a period. Nothing here checks that the three fields agree with each other.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 历史记录中的报告期
 */
public class ReportDateVO {

    private String periodCode;
    private String year;
    private String period;

    public String getPeriodCode() {
        return periodCode;
    }

    public void setPeriodCode(String periodCode) {
        this.periodCode = periodCode;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
