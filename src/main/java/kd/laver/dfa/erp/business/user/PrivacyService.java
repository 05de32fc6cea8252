package kd.laver.dfa.erp.business.user;

/**
 * 隐私服务
 */
public interface PrivacyService {
    /**
     * 租户是否签署协议
     *
     * @return boolean
     */
    boolean isTenantAgreed();

    /**
     * 用户是否签署协议
     *
     * @return boolean
     */

    boolean isUserAgreed();

    /**
     * 签署协议
     *
     * @param type   type
     * @param action action
     * @param phone  手机号
     * @return boolean
     */
    boolean executeAgreementAction(String type, boolean action, String phone);

    /**
     * 租户隐私协议签署记录
     *
     * @return String
     */
    String getTenantPrivacyAgreeRecords();

    /**
     * 用户协议签署记录
     *
     * @return String
     */
    String getUserPolicyAgreeRecords();

    /**
     * 签署租户隐私协议
     *
     * @return boolean
     */
    boolean signTenantAgreement();

    /**
     * 撤销租户隐私协议
     *
     * @return boolean
     */
    boolean revokeTenantAgreement();

    /**
     * 签署用户使用协议
     *
     * @return boolean
     */
    boolean signUserPolicy();

    /**
     * 撤销用户使用协议
     *
     * @return boolean
     */
    boolean revokeUserPolicy();
}
