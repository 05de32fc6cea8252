/*
 * Builds the current user's info object from the user context, system configuration, privacy
 * agreement status, EA license status and an app-level background color parameter. Privacy status
 * comes from PrivacyServiceImpl, so the user flag needs both the remote agreement and a signed
 * local log. EA access is granted outright while the trial record is valid and is otherwise asked
 * of the license service.
 */
package kd.laver.dfa.erp.business.user.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.laver.dfa.business.entity.vo.UserInfoVO;
import kd.laver.dfa.business.enums.BGColorEnum;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.SysConfigServiceHelper;
import kd.laver.dfa.erp.business.user.PrivacyService;
import kd.laver.dfa.erp.business.user.UserService;
import kd.laver.dfa.erp.business.user.license.LicenseService;
import kd.laver.dfa.erp.business.user.license.TrialLicenseService;
import kd.laver.dfa.erp.business.user.license.impl.LicenseServiceImpl;
import kd.laver.dfa.erp.business.user.license.impl.TrialLicenseServiceImpl;

/**
 * 用户服务的实现类
 *
 */
public class UserServiceImpl implements UserService {

    private final PrivacyService privacyService = new PrivacyServiceImpl();
    private final LicenseService licenseService = new LicenseServiceImpl();
    private TrialLicenseService trialLicenseService = new TrialLicenseServiceImpl();

    /**
     * 返回当前用户信息
     *
     * @return userInfoVO 用户信息
     */
    @Override
    public UserInfoVO getCurrentUserInfo() {
        UserInfoVO userInfoVO = new UserInfoVO();
        userInfoVO.setUserId(UserCtx.get().getUserId());
        userInfoVO.setUserName(UserCtx.get().getUserName());
        // 用户中心地址
        String usBaseUrl = SysConfigServiceHelper.getConfigValue("dfa_cbb_url","https://usercentertest.example");
        String usSuffix = SysConfigServiceHelper.getConfigValue("us_url_suffix","/web/index.html#/mine");
        String vipSuffix = SysConfigServiceHelper.getConfigValue("vip_url_suffix","/web/index.html#/member");

        userInfoVO.setUserCenterUrl(usBaseUrl + usSuffix);
        userInfoVO.setVipCenterUrl(usBaseUrl + vipSuffix);
        userInfoVO.setLang(UserCtx.get().getLang().name());
        userInfoVO.setOverseasUser(UserCtx.get().getOverseasUser());
        // 是否是游客用户
        userInfoVO.setGuestUser(UserCtx.get().getGuestUser());
        // 检查租户及个人隐私协议
        userInfoVO.setTenantSigned(privacyService.isTenantAgreed());
        userInfoVO.setPrivacySigned(privacyService.isUserAgreed());
        // 是否有EA权益(试用有效或持有许可)
        boolean isTrial = false;
        // Same trial check as in UserAccessFacadeImpl; while it holds, the license service is not
        // called.
        DynamicObject config = BusinessDataServiceHelper.loadSingle("dfa_trial_config", new QFilter[0]);
        if (config != null && trialLicenseService.loadDataIsValid(config.getString("trialequityinfo_tag"))) {
            isTrial = true;
        }
        if (isTrial) {
            userInfoVO.setLicenseEa(true);
        } else {
            // The user id string must parse as a Long here.
            userInfoVO.setLicenseEa(licenseService.hasLicenseForEa(Long.valueOf(UserCtx.get().getUserId())));
        }
        // 获取背景色
        userInfoVO.setBgColor(getBGColor());

        return userInfoVO;
    }


    public String getBGColor(){
        // Reads the bgcolor parameter of the dfa app at the root org from the parameter cache,
        // then maps its code to a hex value through BGColorEnum.
        AppParam param = new AppParam(AppMetadataCache.getAppInfo("dfa").getId(), OrgUnitServiceHelper.getRootOrgId());
        String colorCode = (String)SystemParamServiceHelper.loadAppParameterFromCache(param, "bgcolor");
        return BGColorEnum.getByCode(colorCode).getHexCode();
    }
}
