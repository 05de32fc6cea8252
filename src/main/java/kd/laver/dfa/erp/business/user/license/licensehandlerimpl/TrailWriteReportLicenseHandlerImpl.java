/*
 * Handles write-report quota during a trial by passing freeze, release and deduct to the trial
 * license service under the PFR type and wrapping each outcome in a new result object. A success
 * is copied through with a fixed message. A failure, whether the service reports it or throws,
 * yields success false plus that operation's code from errcode and a message. check accepts every
 * user, and usedCount and totalCount read the PFR quota from the trial service.
 */
package kd.laver.dfa.erp.business.user.license.licensehandlerimpl;

import java.util.HashMap;
import java.util.Map;

import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class TrailWriteReportLicenseHandlerImpl implements LicenseHandler {

    private final TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();
    /**
     * Freeze failures here carry code 1301, while release and deduct use 1303 and 1304. A key
     * absent from this map would leave the failure code null.
     */
    private final Map<String, String> errcode = new HashMap<>();

    public TrailWriteReportLicenseHandlerImpl() {
        errcode.put("freeze", "1301");
        errcode.put("release", "1303");
        errcode.put("deduct", "1304");
    }

    @Override
    public void check(String userId) {
        // 永远不需要检查
    }

    @Override
    public EquityDeductionDto freeze(String serialId) {
        EquityDeductionDto dto = new EquityDeductionDto();
        try {
            // Example: a service result with success false and message "limit reached" gives
            // success false, code 1301 and that message. The service's own DTO is never returned;
            // only its flag and message are copied.
            EquityDeductionDto serviceResult = trialLicenseService.freezeQuota(LicenseRequiredType.PFR, serialId);
            if (serviceResult.isSuccess()) {
                dto.setSuccess(true);
                dto.setMessage("Quota frozen successfully");
            } else {
                dto.setSuccess(false);
                dto.setCode(errcode.get("freeze"));
                dto.setMessage(serviceResult.getMessage());
            }
        } catch (Exception e) {
            dto.setSuccess(false);
            dto.setCode(errcode.get("freeze"));
            dto.setMessage("Failed to freeze quota: " + e.getMessage());
        }
        return dto;
    }

    @Override
    public EquityDeductionDto release(String serialId) {
        EquityDeductionDto dto = new EquityDeductionDto();
        try {
            EquityDeductionDto serviceResult = trialLicenseService.releaseQuota(LicenseRequiredType.PFR, serialId);
            if (serviceResult.isSuccess()) {
                dto.setSuccess(true);
                dto.setMessage("Quota released successfully");
            } else {
                dto.setSuccess(false);
                dto.setCode(errcode.get("release"));
                dto.setMessage(serviceResult.getMessage());
            }
        } catch (Exception e) {
            dto.setSuccess(false);
            dto.setCode(errcode.get("release"));
            dto.setMessage("Failed to release quota: " + e.getMessage());
        }
        return dto;
    }

    @Override
    public EquityDeductionDto deduct(String serialId) {
        EquityDeductionDto dto = new EquityDeductionDto();
        try {
            EquityDeductionDto serviceResult = trialLicenseService.deductQuota(LicenseRequiredType.PFR, serialId);
            if (serviceResult.isSuccess()) {
                dto.setSuccess(true);
                dto.setMessage("Quota deducted successfully");
            } else {
                dto.setSuccess(false);
                dto.setCode(errcode.get("deduct"));
                dto.setMessage(serviceResult.getMessage());
            }
        } catch (Exception e) {
            dto.setSuccess(false);
            dto.setCode(errcode.get("deduct"));
            dto.setMessage("Failed to deduct quota: " + e.getMessage());
        }
        return dto;
    }

    @Override
    public int usedCount() {
        return trialLicenseService.getUsedQuota(LicenseRequiredType.PFR);
    }

    @Override
    public int totalCount() {
        return trialLicenseService.getTotalQuota(LicenseRequiredType.PFR);
    }
}
