/*
 * Declares trial quota operations for a licence type: read the total, used and frozen counts, and
 * freeze, deduct or release one report's quota. It also covers activating, decrypting and
 * validating the encrypted trial equity data.
 */
package kd.laver.dfa.erp.business.user.license;

import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public interface TrialLicenseService {

    int getTotalQuota(LicenseRequiredType licenseType);
    int getUsedQuota(LicenseRequiredType licenseType);
    int getFrozenQuota(LicenseRequiredType licenseType);
    EquityDeductionDto freezeQuota(LicenseRequiredType licenseType, String reportId);
    EquityDeductionDto deductQuota(LicenseRequiredType licenseType, String reportId);
    EquityDeductionDto releaseQuota(LicenseRequiredType licenseType, String reportId);

    String setTrialActiveTime(String data);

    String getDecryptedEquityJsonString();

    boolean loadDataIsValid(String data);
}
