/*
 * Report type whose stored value is the constant name, so FiRptDimensionConverter can read it back
 * with valueOf.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 报表类型，值与枚举名相同（维度表按值存取）
 */
public enum FiReportTypeEnum {
    REPORT,                 // 报表
    INDIVIDUAL_REPORT,      // 个别报表
    CONSOLIDATED_REPORT;    // 合并报表

    public String getValue() {
        return name();
    }
}
