/*
 * Picks one license handler when constructed and forwards every access, freeze, release, deduct
 * and count call to it. The choice depends on the required license type and on whether the
 * dfa_trial_config record holds trial equity data that the trial service accepts as valid.
 */
package kd.laver.dfa.erp.business.user.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.erp.business.user.UserAccessFacade;
import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.license.LicenseHandlerFactory;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

/**
 * 用户访问门面
 */
public class UserAccessFacadeImpl implements UserAccessFacade {
    private final LicenseHandler licenseHandler;
    /**
     * Field initializers run before the constructor body, so the trial service is ready when the
     * constructor uses it.
     */
    private TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();

    public UserAccessFacadeImpl( LicenseRequiredType licenseRequiredType) {
        boolean isTrial = false;
        // Trial status is read only here, so a facade kept while the trial record changes keeps
        // its original handler.
        DynamicObject config = BusinessDataServiceHelper.loadSingle("dfa_trial_config", new QFilter[0]);
        if (config != null && trialLicenseService.loadDataIsValid(config.getString("trialequityinfo_tag"))) {
            isTrial = true;
        }
        this.licenseHandler = LicenseHandlerFactory.createInstance( licenseRequiredType, isTrial);
    }

    @Override
    public void checkAccess(String userId, LicenseRequiredType licenseRequiredType) throws LicenseException {
        this.licenseHandler.check(userId);
    }

    @Override
    public EquityDeductionDto getFreezeID(String serialId) {
        // Freeze, release and deduct all take the same serial id and pass it to the handler
        // unchanged.
        return this.licenseHandler.freeze(serialId);
    }

    @Override
    public EquityDeductionDto releaseResource(String serialId) {
        return this.licenseHandler.release(serialId);
    }

    @Override
    public EquityDeductionDto deductResource(String serialId) {
        return this.licenseHandler.deduct(serialId);
    }

    @Override
    public int getUsedFunctionCount() {
        return this.licenseHandler.usedCount();
    }

    @Override
    public int getTotalFunctionCount() {
        return this.licenseHandler.totalCount();
    }
}
