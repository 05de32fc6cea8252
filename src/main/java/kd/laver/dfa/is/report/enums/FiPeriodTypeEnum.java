/*
 * Report period type with a Chinese label and the number of periods in a year, for example 4 for
 * QUARTERLY and 12 for MONTHLY. The stored value is the constant name, so getValue and getByValue
 * convert between "QUARTERLY" and QUARTERLY, while getName gives the label.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 期间类型，值与枚举名相同
 */
public enum FiPeriodTypeEnum {
    MONTHLY("月报", 12),
    QUARTERLY("季报", 4),
    SEMI_ANNUAL("半年报", 2),
    ANNUAL("年报", 1);

    private final String name;
    // 一年内的期间数
    private final int periodsPerYear;

    FiPeriodTypeEnum(String name, int periodsPerYear) {
        this.name = name;
        this.periodsPerYear = periodsPerYear;
    }

    public String getValue() {
        return name();
    }

    public String getName() {
        return name;
    }

    public int getPeriodsPerYear() {
        return periodsPerYear;
    }

    /** 按值查找，找不到返回 null */
    public static FiPeriodTypeEnum getByValue(String value) {
        for (FiPeriodTypeEnum type : values()) {
            // Matching is exact and case-sensitive: "annual" or null gives null.
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }
}
