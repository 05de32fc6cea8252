/*
 * Gates write-report features on paid licensing: check requires an EA license for the user and a
 * PFR license, throwing a LicenseException tagged PFR if either is missing. Counts come from the
 * license service's function counts for the PFR group. The quota methods return a newly built
 * result without calling the service.
 */
package kd.laver.dfa.erp.business.user.license.licensehandlerimpl;

import java.util.HashMap;
import java.util.Map;

import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.license.LicenseHandler;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.license.impl.LicenseServiceImpl;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.GroupIdEnum;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;

public class WriteReportLicenseHandlerImpl implements LicenseHandler {
    private final LicenseService licenseService = new LicenseServiceImpl();
    private final Map<String, String> errcode = new HashMap<>();

    public WriteReportLicenseHandlerImpl() {
        errcode.put("pfr_freeze", "1301");
        errcode.put("iwr_freeze", "1302");
        errcode.put("release", "1303");
        errcode.put("deduct", "1304");
    }

    @Override
    public void check(String userId) throws LicenseException {
        // The id must parse as a long, or Long.valueOf throws NumberFormatException. The ||
        // short-circuits, so hasLicenseForPfr is queried only after the EA check passes.
        if (!licenseService.hasLicenseForEa(Long.valueOf(userId)) || !licenseService.hasLicenseForPfr()) {
            throw new LicenseException(LicenseRequiredType.PFR);
        }
    }

    @Override
    public EquityDeductionDto freeze(String serialId) {
        EquityDeductionDto equityDeductionDto = new EquityDeductionDto();
        return equityDeductionDto;
    }

    @Override
    public EquityDeductionDto release(String serialId) {
        EquityDeductionDto equityDeductionDto = new EquityDeductionDto();
        return equityDeductionDto;
    }

    @Override
    public EquityDeductionDto deduct(String serialId) {
        EquityDeductionDto equityDeductionDto = new EquityDeductionDto();
        return equityDeductionDto;
    }

    @Override
    public int usedCount() {
        // Reads the group-level used function count, unlike the trial handler, which asks the
        // trial service for PFR quota.
        return licenseService.getUsedFunctionCount(GroupIdEnum.PFR);
    }

    @Override
    public int totalCount() {
        return licenseService.getTotalFunctionCount(GroupIdEnum.PFR);
    }
}
