/*
 * Declares the per-report licence contract: check a report before work, freeze, release or deduct
 * its quota, and read the used and total counts.
 */
package kd.laver.dfa.erp.business.user.license;

import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;

public interface LicenseHandler {

    void check(String reportId) throws LicenseException;

    EquityDeductionDto freeze(String reportId);

    EquityDeductionDto release(String reportId);

    EquityDeductionDto deduct(String reportId);

    int usedCount();

    int totalCount();
}
