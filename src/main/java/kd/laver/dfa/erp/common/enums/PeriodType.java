/*
 * Reporting period kinds, each with an English code, a Chinese name and a numeric type string from
 * "4" to "7". Unlike the other lookups here, both finders throw RuntimeException instead of
 * returning null, so blank or unknown input aborts the caller.
 */
package kd.laver.dfa.erp.common.enums;

import kd.laver.dfa.common.utils.StringUtils;

public enum PeriodType {
    MONTHLY("MONTHLY", "月报", "4"),
    QUARTERLY("QUARTERLY", "季报", "5"),
    SEMI_ANNUAL("SEMI_ANNUAL", "半年报", "6"),
    ANNUAL("ANNUAL", "年报", "7");


    private String number;
    private String name;
    private String type;


    PeriodType(String number, String name, String type) {
        this.number = number;
        this.name = name;
        this.type = type;
    }

    /**
     * Matches on number, which is the English code such as "QUARTERLY", not on the numeric type
     * string.
     */
    public static PeriodType getByValue(String number) {
        if (StringUtils.isNotBlank(number)) {
            PeriodType[] tempArray = PeriodType.values();
            for (PeriodType temp : tempArray) {
                if (temp.getNumber().equals(number)) {
                    return temp;
                }
            }
        }
        throw new RuntimeException("找不到对应的编码:" + number);
    }

    /**
     * Example: "6" returns SEMI_ANNUAL, while "8" or a blank string throws.
     */
    public static PeriodType getByType(String type) {
        if (StringUtils.isNotBlank(type)) {
            PeriodType[] tempArray = PeriodType.values();
            for (PeriodType temp : tempArray) {
                if (temp.getType().equals(type)) {
                    return temp;
                }
            }
        }
        throw new RuntimeException("找不到对应的类型:" + type);
    }


    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
