/*
 * Kinds of data a balance sheet item can carry, such as the ending balance or its year-on-year
 * change. Each value is the constant name, for example "YOY_ENDING".
 */
package kd.laver.dfa.is.report.enums.datatype;

/**
 * 资产负债表项目数据类型
 */
public enum BalanceSheetItemDataType implements FiItemDataType {
    ENDING_BALANCE,          // 期末余额
    BEGINNING_YEAR,          // 年初余额
    PREVIOUS_ENDING,         // 上期期末
    SAME_PERIOD_LAST_YEAR,   // 上年同期期末
    YOY_ENDING,              // 期末同比
    MOM_ENDING,              // 期末环比
    OPENING_BALANCE;         // 期初余额

    @Override
    public String getValue() {
        return name();
    }
}
