/*
 * Standard report item data types, stored by enum name in framework configuration. Each wraps a
 * balance-sheet or profit-statement data type, and getValue returns that wrapped type's value, so
 * a stored name turns into the value used when querying.
 */
package kd.laver.dfa.common.enums;

import kd.laver.dfa.is.report.enums.datatype.BalanceSheetItemDataType;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.enums.datatype.ProfitStatementItemDataType;

/**
 * 标准报表项目数据类型（框架配置中按枚举名保存），值与取数的报表项目数据类型一致
 */
public enum StandardRptItemDataType {
    ENDING_BALANCE(BalanceSheetItemDataType.ENDING_BALANCE),     // 期末余额
    BEGINNING_YEAR(BalanceSheetItemDataType.BEGINNING_YEAR),     // 年初余额
    CURRENT_PERIOD(ProfitStatementItemDataType.CURRENT_PERIOD),  // 本期金额
    YEAR_TO_DATE(ProfitStatementItemDataType.YEAR_TO_DATE);      // 本年累计

    private final FiItemDataType dataType;

    StandardRptItemDataType(FiItemDataType dataType) {
        this.dataType = dataType;
    }

    public String getValue() {
        return dataType.getValue();
    }
}
