/*
 * Chinese display unit for monetary amounts, each with a code, a label and a divisor. getShowVal
 * divides a raw yuan amount by the divisor, rounds half up to two decimals and appends the label.
 */
package kd.laver.dfa.is.report.enums;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 中文展示单位：原始值（元）按倍数换算后带上单位
 */
public enum SwitchUnitZH {
    NONE("0", "", BigDecimal.ONE),
    YUAN("1", "元", BigDecimal.ONE),
    WAN_YUAN("2", "万元", new BigDecimal(10000)),
    YI_YUAN("3", "亿元", new BigDecimal(100000000));

    private final String value;
    private final String unit;
    private final BigDecimal divisor;

    SwitchUnitZH(String value, String unit, BigDecimal divisor) {
        this.value = value;
        this.unit = unit;
        this.divisor = divisor;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    /** 换算后的展示值，如 "12.35亿元"；非数字原样返回 */
    public String getShowVal(String raw) {
        try {
            // For example, WAN_YUAN turns "125000" into 12.5, shown as "12.50万元"; NONE turns "5"
            // into "5.00" with no label.
            return new BigDecimal(raw.trim()).divide(divisor, 2, RoundingMode.HALF_UP).toPlainString() + unit;
        } catch (RuntimeException e) {
            return raw;
        }
    }

    /** 按值查找，找不到为 NONE */
    public static SwitchUnitZH getByValue(String value) {
        for (SwitchUnitZH u : values()) {
            if (u.value.equals(value)) {
                return u;
            }
        }
        return NONE;
    }
}
