/*
 * Innermost level of the result tree under FiReportValue: one indicator's code, display name,
 * value and unit. Unlike FiQuota, the unit here is a plain string, and value stays null until set.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import java.math.BigDecimal;

/**
 * 一个指标的值：指标编码、显示名、值与单位
 */
public class FiQuotaDetailsValue {

    private String quotaNumber;
    private String showName;
    private BigDecimal value;
    private String unit;

    public String getQuotaNumber() {
        return quotaNumber;
    }

    public void setQuotaNumber(String quotaNumber) {
        this.quotaNumber = quotaNumber;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
