/*
 * Answers licence queries by passing each one to the platform LicenseServiceHelper. Enum members
 * are turned into the group id or the group number that the helper expects.
 */
package kd.laver.dfa.erp.business.user.license.impl;

import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.type.GroupIdEnum;
import kd.laver.dfa.erp.business.user.type.GroupNumberEnum;

public class LicenseServiceImpl implements LicenseService {

    @Override
    public boolean hasLicenseForEa(Long userId) {
        // EA is checked per user through group membership. PFR and IWR below only ask whether the
        // group was purchased, whoever the user is.
        return isUserInGroup(userId, GroupIdEnum.EA);
    }

    @Override
    public boolean hasLicenseForPfr() {
        return hasPurchasedGroup(GroupNumberEnum.PFR.getNumber());
    }

    @Override
    public boolean hasLicenseForIwr() {
        return hasPurchasedGroup(GroupNumberEnum.IWR.getNumber());
    }

    // 根据具体用户组ID判断当前用户组是否包含在内 true == 包含 false == 不包含
    @Override
    public boolean isUserInGroup(Long userId, GroupIdEnum groupIdEnum) {
        return LicenseServiceHelper.isUserInGroup(userId, groupIdEnum.getId());
    }

    // 根据预置组组编码判断是否购买 true == 已购买 false == 未购买
    @Override
    public boolean hasPurchasedGroup(String groupNumber) {
        return LicenseServiceHelper.isGroupPurchased(groupNumber);
    }

    @Override
    public int getUsedFunctionCount(GroupIdEnum groupIdEnum) {
        // Used and total counts come straight from the helper for the enum's group id, with no
        // caching or adjustment here.
        return LicenseServiceHelper.getUsedCount(groupIdEnum.getId());
    }

    @Override
    public int getTotalFunctionCount(GroupIdEnum groupIdEnum) {
        return LicenseServiceHelper.getTotalCount(groupIdEnum.getId());
    }
}
