/*
 * Three license kinds, EA, PFR and IWR, matching GroupIdEnum constant names.
 */
package kd.laver.dfa.erp.business.user.type;

/**
 * 是否必须申请的许可类型
 */
public enum LicenseRequiredType {

    EA,

    PFR,

    IWR

}
