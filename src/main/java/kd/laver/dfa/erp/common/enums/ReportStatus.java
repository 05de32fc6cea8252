/*
 * Report generation states: initial, generating, then success or failure.
 */
package kd.laver.dfa.erp.common.enums;

public enum ReportStatus {
    /**
     * 初始
     */
    INIT,
    /**
     * 生成中
     */
    GENERATING,
    /**
     * 生成成功
     */
    SUCCESS,
    /**
     * 生成失败
     */
    FAILURE
}
