/*
 * String-coded report data sources that can be derived from the environment link type.
 */
package kd.laver.dfa.erp.common.enums;

public enum  RptDataSourceTypeEnum {
    XK_FLAGSHIP("0"),
    XK_ENTERPRISE("1"),
    MANUAL_IMPORT("2")
    ;



    private final String val;

    public String getVal() {
        return this.val;
    }

    RptDataSourceTypeEnum(String s) {
        this.val = s;
    }

    /**
     * Only XK_FLAGSHIP and XK_ENTERPRISE map by case, and every other EnvLinkeTypeEnum value
     * becomes MANUAL_IMPORT; a null argument throws at the switch.
     */
    public static RptDataSourceTypeEnum ofEnum(EnvLinkeTypeEnum envLinkeTypeEnum) {
        switch (envLinkeTypeEnum) {
            case XK_FLAGSHIP:
                return RptDataSourceTypeEnum.XK_FLAGSHIP;
            case XK_ENTERPRISE:
                return RptDataSourceTypeEnum.XK_ENTERPRISE;
            default:
                return RptDataSourceTypeEnum.MANUAL_IMPORT;
        }
    }
}
