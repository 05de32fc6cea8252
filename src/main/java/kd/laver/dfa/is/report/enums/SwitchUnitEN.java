/*
 * English labels for amount units, keyed by the same codes as SwitchUnitZH. It has no divisor and
 * so only supplies a label; unknown codes and null give NONE, whose label is empty.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 英文展示单位，编码与 SwitchUnitZH 相同
 */
public enum SwitchUnitEN {
    NONE("0", ""),
    YUAN("1", "CNY"),
    WAN_YUAN("2", "10K CNY"),
    YI_YUAN("3", "100M CNY");

    private final String value;
    private final String unit;

    SwitchUnitEN(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /** 按值查找，找不到为 NONE */
    public static SwitchUnitEN getByValue(String value) {
        for (SwitchUnitEN u : values()) {
            if (u.value.equals(value)) {
                return u;
            }
        }
        return NONE;
    }
}
