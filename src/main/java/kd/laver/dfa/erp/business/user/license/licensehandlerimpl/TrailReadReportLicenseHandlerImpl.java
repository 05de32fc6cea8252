/*
 * Trial handler for report reading that imposes no limits: check accepts any user, the quota
 * operations return null rather than a result object, and both counts are zero.
 */
package kd.laver.dfa.erp.business.user.license.licensehandlerimpl;

import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;

public class TrailReadReportLicenseHandlerImpl implements LicenseHandler {
    @Override
    public void check(String userId) {
        // 永远不需要检查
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
