/*
 * Company kind code: "0" for the current company and "1" for a listed one. There is no reverse
 * lookup.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 公司类型：本公司 / 上市公司
 */
public enum FiCompanyTypeEnum {
    CURR_COMPANY("0"),
    Listed_COMPANY("1");

    private final String value;

    FiCompanyTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
