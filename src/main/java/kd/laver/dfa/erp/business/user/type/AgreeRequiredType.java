/*
 * Enum with two constants, TENANT and USER, for where agreement applies.
 */
package kd.laver.dfa.erp.business.user.type;

/**
 * 是否必须同意（租户 / 用户）
 */
public enum AgreeRequiredType {

    TENANT,

    USER

}
