/*
 * Kinds of data for an income statement item. Its value strings repeat those of
 * CashFlowItemDataType, but its constants are a separate type.
 */
package kd.laver.dfa.is.report.enums.datatype;

/**
 * 利润表项目数据类型
 */
public enum ProfitStatementItemDataType implements FiItemDataType {
    CURRENT_PERIOD,              // 本期金额
    YEAR_TO_DATE,                // 本年累计
    PREVIOUS_PERIOD,             // 上期金额
    SAME_PERIOD_PREVIOUS_YEAR,   // 上年同期
    YOY_CURRENT,                 // 本期同比
    MOM_CURRENT;                 // 本期环比

    @Override
    public String getValue() {
        return name();
    }
}
