/*
 * Says what a company parameter refers to: an account book, a consolidation scope or an
 * organization, each with a type string equal to its constant name. getByType returns null for
 * unknown or null input, and each has-method is true for exactly one constant.
 */
package kd.laver.dfa.erp.common.enums;

public enum  CompanyParamType {
    // 账簿
    ACCTBOOK("ACCTBOOK"),
    // 合并范围
    CONSOLIDATIONSCOPE("CONSOLIDATIONSCOPE"),
    ORG("ORG");
    private final String type;

    CompanyParamType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    public static CompanyParamType getByType(String type) {
        for (CompanyParamType companyParamType : CompanyParamType.values()) {
            if (companyParamType.getType().equals(type)) {
                return companyParamType;
            }
        }
        return null;
    }

    public boolean hasAccountBook() {
        return this == ACCTBOOK;
    }
    public boolean hasConsolidationScope() {
        return this == CONSOLIDATIONSCOPE;
    }
}
