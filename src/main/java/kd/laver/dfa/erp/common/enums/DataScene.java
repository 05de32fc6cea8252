package kd.laver.dfa.erp.common.enums;

/**
 * 用于在解析数据维度时，区分不同场景下的数据维度
 *
 * @ClassName DataScene
 */
public enum DataScene {
    /**
     * 资产负债表场景
     */
    BalanceSheet,

    /**
     * 利润表场景
     */
    IncomeStatement,

    /**
     * 现金流量表场景
     */
    CashFlowStatement

}
