package kd.laver.dfa.erp.business.user;

import kd.laver.dfa.erp.business.user.exception.AgreementException;

/**
 * 隐私接口
 */
public interface PrivacyControlService  {

    /**
     * 检查数据访问权限
     * @param requestPrivacy requestPrivacy
     * @throws AgreementException AgreementException
     */
    void checkAccess(Boolean requestPrivacy) throws AgreementException;

}
