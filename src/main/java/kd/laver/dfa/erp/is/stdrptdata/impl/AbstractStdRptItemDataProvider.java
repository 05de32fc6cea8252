package kd.laver.dfa.erp.is.stdrptdata.impl;

import java.util.Arrays;
import java.util.List;

import kd.laver.dfa.erp.is.stdrptdata.StdRptItemDataProvider;
import kd.laver.dfa.is.report.enums.datatype.BalanceSheetItemDataType;
import kd.laver.dfa.is.report.enums.datatype.CashFlowItemDataType;
import kd.laver.dfa.is.report.enums.datatype.FiItemDataType;
import kd.laver.dfa.is.report.enums.datatype.ProfitStatementItemDataType;

/**
 * @Description: 抽象基类
 */
public abstract class AbstractStdRptItemDataProvider implements StdRptItemDataProvider {

    /**
     * 基础指标取值类型
     */
    public static final List<FiItemDataType> BASE_ITEM_DATA_TYPE_LIST =
            Arrays.asList(
                    BalanceSheetItemDataType.ENDING_BALANCE,
                    BalanceSheetItemDataType.BEGINNING_YEAR,
                    CashFlowItemDataType.CURRENT_PERIOD,
                    CashFlowItemDataType.YEAR_TO_DATE,
                    ProfitStatementItemDataType.CURRENT_PERIOD,
                    ProfitStatementItemDataType.YEAR_TO_DATE
            );

}
