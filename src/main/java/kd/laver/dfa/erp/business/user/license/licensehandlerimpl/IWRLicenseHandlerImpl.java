/*
 * Gates the IWR feature on paid licensing: check requires both an EA license for the given user
 * and a separate IWR license check that takes no user id. The used and total counts come from the
 * license service's function counts for the IWR group. Freeze, release and deduct each return a
 * newly built result object without calling the service.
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

public class IWRLicenseHandlerImpl implements LicenseHandler {

    private final LicenseService licenseService = new LicenseServiceImpl();
    private final Map<String, String> errcode = new HashMap<>();

    public IWRLicenseHandlerImpl() {
        errcode.put("pfr_freeze", "1301");
        errcode.put("iwr_freeze", "1302");
        errcode.put("release", "1303");
        errcode.put("deduct", "1304");
    }

    @Override
    public void check(String userId) throws LicenseException {
        // The user id must parse as a decimal long, or Long.valueOf throws NumberFormatException
        // before any license lookup. The || short-circuits, so hasLicenseForIwr runs only when the
        // EA check passes, and either failure raises the same IWR-tagged exception.
        if (!licenseService.hasLicenseForEa(Long.valueOf(userId)) || !licenseService.hasLicenseForIwr()) {
            throw new LicenseException(LicenseRequiredType.IWR);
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
        return licenseService.getUsedFunctionCount(GroupIdEnum.IWR);
    }

    @Override
    public int totalCount() {
        return licenseService.getTotalFunctionCount(GroupIdEnum.IWR);
    }
}
