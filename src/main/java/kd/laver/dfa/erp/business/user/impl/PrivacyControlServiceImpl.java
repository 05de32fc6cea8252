/*
 * Gates access on privacy agreements: when agreement is required, the tenant agreement must hold
 * before the user policy is checked at all, and a missing one raises AgreementException naming
 * that level.
 */
package kd.laver.dfa.erp.business.user.impl;

import kd.laver.dfa.erp.business.user.PrivacyControlService;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.exception.AgreementException;
import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;

/**
 * 隐私控制组合类
 */
public class PrivacyControlServiceImpl implements PrivacyControlService {


    private final PrivacyService privacyService = new PrivacyServiceImpl();


    @Override
    public void checkAccess(Boolean agreeRequired) throws AgreementException {
        // agreeRequired is unboxed, so null throws NullPointerException; false skips both remote
        // checks.
        if (agreeRequired) {
            if (!privacyService.isTenantAgreed()) {
                throw new AgreementException(AgreeRequiredType.TENANT);
            }
            if (!privacyService.isUserAgreed()) {
                throw new AgreementException(AgreeRequiredType.USER);
            }

        }
    }
}
