package kd.laver.dfa.erp.common.enums;

import java.util.Arrays;

/**
 * @Description: 环境链接类型枚举类
 */
public enum EnvLinkeTypeEnum {
    XK_FLAGSHIP("0"), // 旗舰版
    XK_ENTERPRISE("1"); // 企业版
    private final String typeVal;

    public String getTypeVal() {
        return typeVal;
    }
    EnvLinkeTypeEnum(String  typeVal){
        this.typeVal = typeVal;
    }

    /**
     * Static method to retrieve an enum constant based on the given type value.
     *
     * @param typeVal the type value of the enum constant to retrieve
     * @return the enum constant with the specified type value
     * @throws IllegalArgumentException if no enum constant with the specified type value is found
     */
    public static EnvLinkeTypeEnum fromTypeVal(String typeVal) {
        // Unlike the other lookups here, an unknown value throws instead of returning null; null
        // input throws IllegalArgumentException too, since equals(null) is false.
        return Arrays.stream(EnvLinkeTypeEnum.values())
                .filter(e -> e.getTypeVal().equals(typeVal))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No enum constant for typeVal: " + typeVal));
    }
}
