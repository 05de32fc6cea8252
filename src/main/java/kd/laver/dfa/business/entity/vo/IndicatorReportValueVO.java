/*
 * Pairs one report period with an indicator's value for that period. Both the period and the value
 * are kept as text.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 指标某报告期的值
 */
public class IndicatorReportValueVO {

    private String reportDate;
    private String value;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
