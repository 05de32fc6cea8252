package kd.laver.dfa.erp.common.enums;

/**
 * AI改写类型
 */
public enum AIRewriteType {
    /**
     * 插入
     */
    INSERT,
    /**
     * 更新
     */
    UPDATE
}
