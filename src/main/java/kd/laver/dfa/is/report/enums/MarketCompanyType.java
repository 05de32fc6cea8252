/*
 * Market that a listed company belongs to; it decides which report type codes
 * FiStatementEnum.getByType compares against.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 上市公司所属市场：境内 / 境外
 */
public enum MarketCompanyType {
    CHINA,
    GLOBAL
}
