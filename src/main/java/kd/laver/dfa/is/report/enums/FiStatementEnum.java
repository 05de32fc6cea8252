/*
 * Lists the three financial statements, each with a domestic and an overseas report type code.
 * getByType picks the domestic or overseas code according to the market and returns the statement
 * whose code matches.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 财务报表种类，ipoFinReportType 为 ipo_fin_report_type 的编码（境内 / 境外）
 */
public enum FiStatementEnum {
    BALANCE_SHEET("ZCFZB", "GLOBAL_ZCFZB"),
    CASH_FLOW_SHEET("XJLLB", "GLOBAL_XJLLB"),
    INCOME_SHEET("LRB", "GLOBAL_LRB");

    private final String ipoFinReportType;
    private final String globalFinReportType;

    FiStatementEnum(String ipoFinReportType, String globalFinReportType) {
        this.ipoFinReportType = ipoFinReportType;
        this.globalFinReportType = globalFinReportType;
    }

    public String getIpoFinReportType() {
        return ipoFinReportType;
    }

    /** 按市场和报表类型编码查找，找不到返回 null */
    public static FiStatementEnum getByType(MarketCompanyType marketType, String typeNumber) {
        for (FiStatementEnum statement : values()) {
            // Only GLOBAL selects the overseas codes; CHINA and a null market both use the
            // domestic ones. For example, (GLOBAL, "GLOBAL_LRB") gives INCOME_SHEET, while (CHINA,
            // "GLOBAL_LRB") gives null.
            String type = marketType == MarketCompanyType.GLOBAL ? statement.globalFinReportType : statement.ipoFinReportType;
            if (type.equals(typeNumber)) {
                return statement;
            }
        }
        return null;
    }
}
