/*
 * Maps a background colour code to its hex value. Lookup by code always returns a colour, using
 * blue as the default.
 */
package kd.laver.dfa.business.enums;

/**
 * 背景色：参数编码与颜色值
 */
public enum BGColorEnum {

    BLUE("blue", "#F0F5FF"),
    WHITE("white", "#FFFFFF"),
    GRAY("gray", "#F5F5F5");

    private final String code;
    private final String hexCode;

    BGColorEnum(String code, String hexCode) {
        this.code = code;
        this.hexCode = hexCode;
    }

    /** 未设置或未知编码时取默认（蓝） */
    public static BGColorEnum getByCode(String code) {
        // The match is exact and case-sensitive, so null, "Blue" or an unknown code all fall
        // through to BLUE.
        for (BGColorEnum color : values()) {
            if (color.code.equals(code)) {
                return color;
            }
        }
        return BLUE;
    }

    public String getHexCode() {
        return hexCode;
    }
}
