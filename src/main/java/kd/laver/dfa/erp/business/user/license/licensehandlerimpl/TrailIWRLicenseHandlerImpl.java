/*
 * Handles IWR quota during a trial by passing freeze, release and deduct to the trial license
 * service under the IWR type and wrapping each outcome in a new result object. Every operation
 * follows one pattern: a success is copied through with a fixed message. On failure the result
 * gets that operation's code from errcode and the service's message, and any exception becomes a
 * failure result instead of propagating. check accepts every user, and usedCount and totalCount
 * read the IWR quota straight from the trial service.
 */
package kd.laver.dfa.erp.business.user.license.licensehandlerimpl;

import java.util.HashMap;
import java.util.Map;

import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class TrailIWRLicenseHandlerImpl implements LicenseHandler {

    private final TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();
    /**
     * Maps each operation name to the code set on its failure results. The keys must match the
     * literals used in freeze, release and deduct, because a missing key would set a null code.
     */
    private final Map<String, String> errcode = new HashMap<>();

    public TrailIWRLicenseHandlerImpl() {
        errcode.put("freeze", "1302");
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
            // Example: a service result with success false and message "no quota" yields success
            // false, code 1302 and message "no quota". A null service result throws
            // NullPointerException at isSuccess and lands in the catch, giving "Failed to freeze
            // quota: " plus that exception's message.
            EquityDeductionDto serviceResult = trialLicenseService.freezeQuota(LicenseRequiredType.IWR, serialId);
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
            EquityDeductionDto serviceResult = trialLicenseService.releaseQuota(LicenseRequiredType.IWR, serialId);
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
            // Deduct uses the same pattern with code 1304. The service's own DTO is never
            // returned; only its success flag and message are copied.
            EquityDeductionDto serviceResult = trialLicenseService.deductQuota(LicenseRequiredType.IWR, serialId);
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
        return trialLicenseService.getUsedQuota(LicenseRequiredType.IWR);
    }

    @Override
    public int totalCount() {
        return trialLicenseService.getTotalQuota(LicenseRequiredType.IWR);
    }
}
