/*
 * Unit of a financial indicator, mapping the units code in dfa_quota_info to a display suffix.
 * Lookup never returns null: an unknown code, or null, falls back to NONE with an empty title, so
 * getTitle can be appended without a check.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 指标单位，value 为 dfa_quota_info.units 的编码
 */
public enum FiQuotaUnitEnum {
    NONE("0", ""),
    YUAN("1", "元"),
    PERCENT("2", "%"),
    TIMES("3", "倍"),
    DAYS("4", "天");

    private final String value;
    private final String title;

    FiQuotaUnitEnum(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** 按编码查找，找不到为 NONE */
    public static FiQuotaUnitEnum getByValue(String value) {
        for (FiQuotaUnitEnum unit : values()) {
            if (unit.value.equals(value)) {
                return unit;
            }
        }
        return NONE;
    }
}
