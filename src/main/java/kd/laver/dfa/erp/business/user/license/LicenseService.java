/*
 * Declares licence queries: user membership in a group, whether a group is purchased, and the used
 * and total function counts per group.
 */
package kd.laver.dfa.erp.business.user.license;

import kd.laver.dfa.erp.business.user.type.GroupIdEnum;

public interface LicenseService {

    boolean hasLicenseForEa(Long userId);

    boolean hasLicenseForPfr();

    boolean hasLicenseForIwr();

    boolean isUserInGroup(Long userId, GroupIdEnum groupIdEnum);

    boolean hasPurchasedGroup(String groupNumber);

    int getUsedFunctionCount(GroupIdEnum groupIdEnum);

    int getTotalFunctionCount(GroupIdEnum groupIdEnum);
}
