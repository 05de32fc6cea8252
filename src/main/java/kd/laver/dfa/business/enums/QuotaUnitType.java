/*
 * Maps the unit codes of indicators to their display text. getByValue turns a stored code into a
 * constant.
 */
package kd.laver.dfa.business.enums;

/**
 * 指标单位（dfa_quota_info.units 的编码）
 */
public enum QuotaUnitType {
    MONEY("1", "元"),
    PERCENT("2", "%"),
    TIMES("3", "倍"),
    DAYS("4", "天"),
    NONE("0", "");

    private final String value;
    private final String description;

    QuotaUnitType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public static QuotaUnitType getByValue(String value) {
        for (QuotaUnitType type : values()) {
            // Exact string match. It returns null, not NONE, for a null or unknown code, so
            // callers check the result before calling getDescription.
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
