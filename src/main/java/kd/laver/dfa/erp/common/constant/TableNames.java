/*
 * Holds entity table name constants; interface fields are implicitly public static final.
 */
package kd.laver.dfa.erp.common.constant;

public interface TableNames {
    /**
     * 财报中心：报告列表
     */
    String FRF_REPORT = "dfa_frfreport";

    /**
     * 报送场景
     */
    String RS_PROCESS = "dfa_rsprocess";

    /**
     * 数据源
     */
    String REPORT_DATASOURCE = "dfa_reportdatasource";
}
