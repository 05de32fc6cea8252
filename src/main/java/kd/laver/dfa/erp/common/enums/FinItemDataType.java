/*
 * Maps lowercase balance-dropdown values to Chinese display titles for five balance kinds.
 * getByValue returns null for blank input or an unmatched value, and because it compares with
 * Objects.equals, matching is exact and case-sensitive, so "Terminal" finds nothing.
 */
package kd.laver.dfa.erp.common.enums;

import java.util.Objects;

import kd.laver.dfa.common.utils.StringUtils;

/**
 * @description 余额下拉类型
 */
public enum FinItemDataType {
    /**
     * 年初余额
     */
    ENTRYGRID("entrygrid", "年初余额"),
    NEWYEAR("newyear", "期初余额"),
    OPENING("opening", "本期发生额"),
    CURRENTPERIOD("currentperiod", "本年累计"),
    TERMINAL("terminal", "期末余额"),
    ;

    // 值
    private String value;

    // 文本
    private String title;

    private FinItemDataType(String value, String title) {
        this.value = value;
        this.title = title;
    }

    public static FinItemDataType getByValue(String value) {
        if (StringUtils.isNotBlank(value)) {
            for (FinItemDataType type : values()) {
                if (Objects.equals(type.getValue(), value)) {
                    return type;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
