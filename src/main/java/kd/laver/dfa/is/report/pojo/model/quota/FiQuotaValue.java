/*
 * Pairs a fixed FiQuota with a value and a period that can change. Code, display name and unit are
 * delegated to the wrapped FiQuota, so a null quota passed to the constructor only fails later,
 * with a NullPointerException from those getters.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import java.math.BigDecimal;

import kd.laver.dfa.is.report.enums.FiQuotaUnitEnum;

/**
 * 指标在某期间的计算值
 */
public class FiQuotaValue {

    private final FiQuota quota;
    private BigDecimal value;
    private String period;

    public FiQuotaValue(FiQuota quota) {
        this.quota = quota;
    }

    public String getCode() {
        return quota.getCode();
    }

    public String getShowName() {
        return quota.getShowName();
    }

    public FiQuotaUnitEnum getUnit() {
        return quota.getUnit();
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
