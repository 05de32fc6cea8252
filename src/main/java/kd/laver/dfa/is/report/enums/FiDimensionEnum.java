/*
 * Names each report dimension together with the dfa_rpt_dimension column it corresponds to.
 */
package kd.laver.dfa.is.report.enums;

/**
 * 报表维度，dimensionCode 为 dfa_rpt_dimension 上的字段
 */
public enum FiDimensionEnum {
    REPORT_TYPE("reporttype"),
    PERIOD_TYPE("periodtype"),
    /**
     * Each code-name dimension points at its code column, the prefix plus "code" that
     * FiRptDimensionConverter also reads; the matching name columns are not listed here.
     */
    CON_SCHE("conschecode"),
    CON_SCOPE("conscopecode"),
    ACCT_SYS("acctsyscode"),
    ACCT_ORG("acctorgcode"),
    ACCT_POLICY("acctpolicycode"),
    CURRENCY("currencycode"),
    AMOUNT_UNIT("amountunitcode"),
    PERIOD("period"),
    // 报表种类，不落在维度表上
    STATEMENT_TYPE("statementtype");

    private final String dimensionCode;

    FiDimensionEnum(String dimensionCode) {
        this.dimensionCode = dimensionCode;
    }

    public String getDimensionCode() {
        return dimensionCode;
    }
}
