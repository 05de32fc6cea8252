/*
 * Enforces only the EA license for report reading: check throws a LicenseException tagged EA when
 * the user lacks it. The quota operations return null and both counts return zero, so no quota is
 * tracked here.
 */
package kd.laver.dfa.erp.business.user.license.licensehandlerimpl;

import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.license.impl.LicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class ReadReportLicenseHandlerImpl implements LicenseHandler{

    private LicenseService licenseService = new LicenseServiceImpl();

    @Override
    public void check(String userId) throws LicenseException {

        // Long.valueOf throws NumberFormatException for a null or non-numeric id, which escapes
        // check as an unchecked exception rather than a LicenseException.
        if (!licenseService.hasLicenseForEa(Long.valueOf(userId))){
            throw new LicenseException(LicenseRequiredType.EA);
        }
    }

    @Override
    public EquityDeductionDto freeze(String serialId) {
        return null;
    }

    @Override
    public EquityDeductionDto release(String serialId) {
        return null;
    }

    @Override
    public EquityDeductionDto deduct(String serialId) {
        return null;
    }

    @Override
    public int usedCount() {
        return 0;
    }

    @Override
    public int totalCount() {
        return 0;
    }
}
