/*
 * Reads and changes tenant and user privacy agreement status through the remote GaiPrivacyService,
 * and keeps a local dfa_agreement_log of sign and revoke actions. Tenant status comes from the
 * remote service alone, while user status needs both the remote flag and a newest local
 * USER_POLICY row with status 1. executeAgreementAction ties these together. It skips changes that
 * are already in place, refuses user signing while the tenant has not agreed, and writes a log row
 * only after the remote call reports success. The four sign and revoke shortcuts call it with no
 * phone.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.encrypt.Encrypters;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.StringUtils;
import kd.laver.dfa.erp.business.user.PrivacyService;

public class PrivacyServiceImpl implements PrivacyService {

    private static final Log logger = LogFactory.getLog(PrivacyServiceImpl.class);

    /**
     * These two values are the only agreementType values executeAgreementAction acts on, and they
     * are stored as the agreement column of log rows.
     */
    public static final String TENANT_AGREEMENT = "TENANT_PRIVACY_AGREEMENT";
    public static final String USER_POLICY = "USER_PRIVACY_POLICY";

    /**
     * 检查租户隐私协议状态 - AIBP服务
     *
     * @return 租户隐私协议状态
     */
    @Override
    public boolean isTenantAgreed() {
        try {

            // A null result or any exception yields false, so an unreachable service reads as not
            // agreed.
            Boolean result = (Boolean) DispatchServiceHelper.invokeBizService(
                    "ai", "gai", "GaiPrivacyService",
                    "isTenantAgree", new Object[]{});
            return result != null ? result : false;
        } catch (Exception ex) {
            return false;
        }

    }

    /**
     * 检查用户隐私协议状态 - AIBP服务 隐私协议鉴权时都必须走接口
     *
     * @return 用户隐私协议状态
     */
    @Override
    public boolean isUserAgreed() {
        try {
            // A null remote result fails on unboxing in the return, and any failure while loading
            // the log, such as a non-numeric user id, is caught; both give false.
            Boolean result = (Boolean) DispatchServiceHelper.invokeBizService(
                    "ai", "gai", "GaiPrivacyService",
                    "isUserAgree", new Object[]{});
            // 获取操作日志
            Boolean hasLog = hasSignLog();

            // AIBP用户已签署且最新操作日志为签署状态, 才视为已同意
            return result && hasLog;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 签署和解除隐私协议
     *
     * @param agreementType 协议类型
     * @param signOperation true签署 false解除
     * @param phone         手机号
     * @return true操作成功 false操作失败
     */
    @Override
    public boolean executeAgreementAction(String agreementType, boolean signOperation, String phone) {
        try {
            // Any other agreementType falls through and returns false without a remote call.
            if (TENANT_AGREEMENT.equals(agreementType) || USER_POLICY.equals(agreementType)) {
                // 1. 获取协议隐私协议用户和租户签署状态（解除个人协议时只看AIBP状态）
                boolean isAgreed = TENANT_AGREEMENT.equals(agreementType) ? isTenantAgreed() : signOperation ? isUserAgreed()
                        : Boolean.TRUE.equals(DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPrivacyService", "isUserAgree", new Object[]{}));
                // 2. 避免重复 签署(如果已经签署不再签署) 解除(已经解除也不用再解除)
                if ((signOperation && isAgreed) || (!signOperation && !isAgreed)) {
                    // Example: if the remote flag is set but the newest log row has status 0,
                    // signing sees not agreed, calls the remote sign again and writes a new row
                    // with status 1. Revoking in that state looks only at the remote flag and goes
                    // ahead.
                    return true;
                }

                // 3. 如果是个人隐私协议且租户未同意,不允许签署用户隐私协议
                if (signOperation && USER_POLICY.equals(agreementType) && !isTenantAgreed()) {
                    return false;
                }

                // 4. 调用签署/解除服务
                Boolean result = (Boolean) DispatchServiceHelper.invokeBizService(
                        "ai", "gai", "GaiPrivacyService",
                        "signPrivacyAgreement", new Object[]{agreementType, signOperation});

                // 5. 操作成功则写入日志
                if (result != null && result) {
                    // Tenant actions are logged too, with the tenant type in agreement, though
                    // hasSignLog reads only USER_POLICY rows.
                    writeSignLog(agreementType, signOperation, phone);
                }
                return result != null ? result : false;
            }
        } catch (Exception ex) {
            // Exceptions are logged and turned into false, including one from writing the log
            // after the remote call already succeeded.
            logger.error("协议签署/解除操作异常", ex.getMessage());
        }
        return false;
    }

    /**
     * 获取租户隐私及AI协议签署记录
     *
     * @return 租户签署记录
     */
    @Override
    public String getTenantPrivacyAgreeRecords() {
        // There is no catch here, so remote failures and a non-String result reach the caller.
        return (String) DispatchServiceHelper.invokeBizService(
                "ai", "gai", "GaiPrivacyService",
                "getTenantPrivacyAgreeRecords", new Object[]{});
    }

    /**
     * 获取个人隐私及AI协议签署记录
     *
     * @return 当前用户签署记录
     */
    @Override
    public String getUserPolicyAgreeRecords() {
        // Unlike the tenant records, this call passes the current user's id to the service.
        return (String) DispatchServiceHelper.invokeBizService(
                "ai", "gai", "GaiPrivacyService",
                "getUserPolicyAgreeRecords", new Object[]{UserCtx.get().getUserId()});

    }
    /**
     * 检查签署记录(最新一条记录是否为签署状态)
     *
     * @return true存在 false不存在
     */
    private boolean hasSignLog() {

        // Loads every USER_POLICY row for the current user; the user id string must parse as a
        // long.
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(
                "dfa_agreement_log",
                "signtime,signstatus",
                new QFilter[]{
                        new QFilter("userid", "=", Long.parseLong(UserCtx.get().getUserId())),
                        new QFilter("agreement", "=", USER_POLICY)
                }
        );

        // Rows without a signtime are ignored, and among the rest the latest signtime decides.
        // Only a status read as '1' counts, so rows that all lack a signtime give false.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return false;
        }

        // 获取最新签署记录并检查状态
        return Arrays.stream(dynamicObjects)
                .filter(obj -> obj.getDate("signtime") != null)
                .max(Comparator.comparing(obj -> obj.getDate("signtime")))
                .map(obj -> obj.getString("signstatus"))
                .filter("1"::equals) // 比较最后一条日志是否为同意签署
                .isPresent();
    }

    private void writeSignLog(String agreementType, boolean signOperation, String phone) {
        // signstatus is stored as 1 or 0, which hasSignLog compares as the string '1'. A blank
        // phone is stored as an empty string; any other phone is stored encoded through
        // Encrypters.
        DynamicObject privacyLog = BusinessDataServiceHelper.newDynamicObject("dfa_agreement_log");
        UserCtx userCtx = UserCtx.get();
        privacyLog.set("userid", Long.parseLong(userCtx.getUserId()));
        privacyLog.set("agreement", agreementType);
        privacyLog.set("signstatus", signOperation ? 1 : 0);
        privacyLog.set("signtime", new Date());
        privacyLog.set("telephonefield", StringUtils.isBlank(phone) ? "" : Encrypters.encode(phone));


        // One row is saved for each successful action, right after the remote call.
        SaveServiceHelper.save(
                new DynamicObject[]{privacyLog},
                OperateOption.create()
        );
    }



    @Override
    public boolean signTenantAgreement() {
        return executeAgreementAction(TENANT_AGREEMENT, true, null);
    }

    @Override
    public boolean revokeTenantAgreement() {
        return executeAgreementAction(TENANT_AGREEMENT, false, null);
    }

    @Override
    public boolean signUserPolicy() {
        return executeAgreementAction(USER_POLICY, true, null);
    }

    @Override
    public boolean revokeUserPolicy() {
        return executeAgreementAction(USER_POLICY, false, null);
    }
}
