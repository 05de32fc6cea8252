/*
 * Drives the user-facing services through Main.call against the shared Store, which is loaded from
 * a JSON file in a temporary directory, and checks profile data, the order of privacy consent,
 * trial licence quota, phone verification codes, paid membership and report-framework permissions.
 * Every test first calls store to load user 100001 with its own config fragment. Some tests then
 * save rows through the service helpers or edit the Store config directly to steer the next call.
 * Service arguments are written as JSON text, so string arguments carry escaped quotes.
 */
package kd.laver.dfa.erp.business.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.function.Executable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDException;
import kd.bos.login.cache.LoginCacheService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.laver.dfa.business.entity.vo.UserInfoVO;
import kd.laver.dfa.common.secret.SecretUtil;
import kd.laver.dfa.erp.business.user.exception.AgreementException;
import kd.laver.dfa.erp.business.user.exception.LicenseException;
import kd.laver.dfa.erp.business.user.exception.PhoneNoException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeCheckException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeExcessException;
import kd.laver.dfa.erp.business.user.model.dto.EquityDeductionDto;
import kd.laver.dfa.erp.business.user.type.AgreeRequiredType;
import kd.laver.dfa.erp.business.user.type.LicenseRequiredType;
import stubs.BillingServer;
import stubs.Main;
import stubs.Store;

class UserJobsTest {

    private static final String PHONE = "13800138000";

    /**
     * JUnit gives each test a fresh directory, so each test's store file is its own.
     */
    @TempDir
    Path dir;

    /**
     * Builds a store with one non-guest user who holds two permission items under
     * dfa_rptframework. It splices the given text into the config object, so an empty string gives
     * an empty config, starts with no data rows, and loads the result into the shared Store.
     */
    private void store(String config) throws Exception {
        Path file = dir.resolve("store.json");
        Files.writeString(file, "{\"user\":{\"id\":100001,\"name\":\"Alice\",\"lang\":\"zh_CN\",\"overseas\":false,\"guest\":false,"
                + "\"permitems\":{\"dfa_rptframework\":[\"QXX0001\",\"QXX0002\"]}},\"config\":{" + config + "},\"data\":{}}");
        Store.get().load(file);
    }

    /**
     * Kept short so tests read as service name, method name, then JSON arguments.
     */
    private static Object call(String service, String method, String... args) throws Exception {
        return Main.call(service, method, args);
    }

    /**
     * Main.call reaches services reflectively, so a refusal arrives wrapped in
     * InvocationTargetException. The second assertThrows rethrows the cause to check its type,
     * then returns it typed so callers can assert on its error type or code.
     */
    private static <T extends Throwable> T refused(Class<T> type, Executable call) {
        InvocationTargetException e = assertThrows(InvocationTargetException.class, call);
        return type.cast(assertThrows(type, () -> {
            throw e.getCause();
        }));
    }

    /** the only trial row: created by the test, under the key that lives only in this process */
    private static void trial(int total, String end) throws Exception {
        // All quotas start unused, with remaining equal to total and empty pending lists. IWR
        // quota is zero, which is the setting under which trialQuota expects an IWR freeze to
        // return 1302.
        String json = "{\"totalQuota\":" + total + ",\"usedQuota\":0,\"frozenQuota\":0,\"remainingQuota\":" + total
                + ",\"pfrPendingReports\":[],\"iwrTotalQuota\":0,\"iwrUsedQuota\":0,\"iwrFrozenQuota\":0,\"iwrRemainingQuota\":0,"
                + "\"iwrPendingReports\":[],\"creationTime\":\"2025-01-01T00:00:00Z\",\"endTime\":\"" + end + "\"}";
        // The end argument decides whether the trial is running: a far-future end allows freezes,
        // and a past end makes them fail with the trial-ended message.
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject("dfa_trial_config");
        // The JSON is encrypted, and that encrypted text is encrypted again; the column holds the
        // outer result. A row not written this way, such as the forged one in
        // licenceRefusedOutsideTrial, does not count as a trial.
        row.set("trialequityinfo_tag", SecretUtil.encrypt(SecretUtil.encrypt(json).getEncryptedData()).getEncryptedData());
        SaveServiceHelper.save(new DynamicObject[]{row});
    }

    /**
     * Calls a PFR quota method for one report id and casts the reply to the deduction result.
     */
    private static EquityDeductionDto quota(String method, String id) throws Exception {
        return (EquityDeductionDto) call("UserAccessFacade", method, "\"PFR\"", "\"" + id + "\"");
    }

    @Test
    void profile() throws Exception {
        // The config carries the user-centre base URL, a display colour name, and a privacy record
        // naming this tenant and user 100001.
        store("\"dfa_cbb_url\":\"http://uc\",\"app_params\":{\"dfa\":{\"bgcolor\":\"gray\"}},\"gai_privacy\":{\"tenant\":true,\"users\":[\"100001\"]}");
        UserInfoVO info = (UserInfoVO) call("UserService", "getCurrentUserInfo");
        assertEquals("100001", info.getUserId());
        // The member page path is appended to the configured base URL.
        assertEquals("http://uc/web/index.html#/member", info.getVipCenterUrl());
        // The configured name "gray" comes back as a hex colour code.
        assertEquals("#F5F5F5", info.getBgColor());
        assertTrue(info.isTenantSigned());
        assertFalse(info.isPrivacySigned()); // remote consent but no local sign log
        assertFalse(info.isLicenseEa()); // no trial, the licence service refuses
        // A one-unit trial ending far in the future is enough to turn the EA licence flag on for
        // the next profile read.
        trial(1, "2099-01-01T00:00:00Z");
        assertTrue(((UserInfoVO) call("UserService", "getCurrentUserInfo")).isLicenseEa());
    }

    @Test
    void privacyConsentAndGate() throws Exception {
        store("");
        // checkAccess refuses with the first agreement still missing, and the tenant agreement is
        // checked before the user's.
        assertEquals(AgreeRequiredType.TENANT, refused(AgreementException.class, () -> call("PrivacyControlService", "checkAccess", "true")).getAbsentType());
        // While the tenant agreement is unsigned, signing the user policy returns false rather
        // than throwing.
        assertEquals(false, call("PrivacyService", "signUserPolicy")); // tenant first
        assertEquals(true, call("PrivacyService", "signTenantAgreement"));
        assertEquals(AgreeRequiredType.USER, refused(AgreementException.class, () -> call("PrivacyControlService", "checkAccess", "true")).getAbsentType());
        assertEquals(true, call("PrivacyService", "signUserPolicy"));
        assertEquals(true, call("PrivacyService", "isUserAgreed"));
        // With both agreements signed, checkAccess returns normally.
        call("PrivacyControlService", "checkAccess", "true");
        // Signing writes a local agreement log row whose sign status is "1".
        assertEquals("1", Store.get().rows("dfa_agreement_log").get(0).getString("signstatus"));
        assertTrue(((String) call("PrivacyService", "getUserPolicyAgreeRecords")).contains("USER_PRIVACY_POLICY"));
        assertEquals(true, call("PrivacyService", "revokeUserPolicy"));
        assertEquals(false, call("PrivacyService", "isUserAgreed"));
        // consent kept remotely with no local log, and the tenant's consent withdrawn: the user can still revoke
        assertEquals(true, call("PrivacyService", "signUserPolicy"));
        Store.get().delete("dfa_agreement_log", null);
        assertEquals(true, call("PrivacyService", "revokeTenantAgreement"));
        assertEquals(true, call("PrivacyService", "revokeUserPolicy"));
        // The revocations also empty the user list kept in the gai_privacy config.
        assertTrue(Store.get().configObject("gai_privacy").getJSONArray("users").isEmpty());
    }

    @Test
    void licenceRefusedOutsideTrial() throws Exception {
        store("");
        // With no trial row, each of the three licence types is refused; the type is passed as
        // both the first and the third argument.
        for (String type : new String[]{"\"EA\"", "\"PFR\"", "\"IWR\""}) {
            refused(LicenseException.class, () -> call("UserAccessFacade", "checkAccess", type, "\"100001\"", type));
        }
        DynamicObject forged = BusinessDataServiceHelper.newDynamicObject("dfa_trial_config");
        forged.set("trialequityinfo_tag", java.util.Base64.getEncoder().encodeToString(new byte[64])); // a row the key cannot open is no trial
        SaveServiceHelper.save(new DynamicObject[]{forged});
        refused(LicenseException.class, () -> call("UserAccessFacade", "checkAccess", "\"PFR\"", "\"100001\"", "\"PFR\""));
        // A quota freeze without a readable trial fails softly, returning an unsuccessful result
        // instead of throwing.
        assertFalse(((EquityDeductionDto) call("UserAccessFacade", "getFreezeID", "\"PFR\"", "\"r\"")).isSuccess());
    }

    @Test
    void trialQuota() throws Exception {
        store("");
        // Trace with a quota of 2. Freezing rpt-1 holds one unit, and deducting it moves that unit
        // to used. Freezing and then releasing rpt-2 returns its unit. That leaves used 1 and
        // total 2, as checked below.
        trial(2, "2099-01-01T00:00:00Z");
        call("UserAccessFacade", "checkAccess", "\"PFR\"", "\"100001\"", "\"PFR\"");
        assertTrue(quota("getFreezeID", "rpt-1").isSuccess());
        // A report id can hold only one pending freeze, so a second freeze of rpt-1 gets 1301.
        assertEquals("1301", quota("getFreezeID", "rpt-1").getCode()); // already pending
        assertTrue(quota("deductResource", "rpt-1").isSuccess());
        // A deduct needs a pending freeze, and rpt-1 stopped being pending after the first deduct,
        // so it gets 1304.
        assertEquals("1304", quota("deductResource", "rpt-1").getCode()); // no longer pending
        assertTrue(quota("getFreezeID", "rpt-2").isSuccess());
        assertTrue(quota("releaseResource", "rpt-2").isSuccess());
        // A second release of the same id gets 1303.
        assertEquals("1303", quota("releaseResource", "rpt-2").getCode());
        assertEquals(1, call("UserAccessFacade", "getUsedFunctionCount", "\"PFR\""));
        assertEquals(2, call("UserAccessFacade", "getTotalFunctionCount", "\"PFR\""));
        // rpt-3 takes the last free unit (1 used + 1 frozen = 2 of 2). rpt-4 is then refused with
        // the same code 1301, but with the insufficient-quota message.
        assertTrue(quota("getFreezeID", "rpt-3").isSuccess());
        EquityDeductionDto full = quota("getFreezeID", "rpt-4");
        assertEquals("1301", full.getCode());
        assertEquals("Insufficient remaining quota to freeze", full.getMessage());
        assertEquals("1302", ((EquityDeductionDto) call("UserAccessFacade", "getFreezeID", "\"IWR\"", "\"w\"")).getCode());
        // For EA the freeze call returns null rather than a result object.
        assertNull(call("UserAccessFacade", "getFreezeID", "\"EA\"", "\"r\""));
        // Replaces the running trial with one that ended in the past.
        Store.get().delete("dfa_trial_config", null);
        trial(2, "2020-01-01T00:00:00Z");
        assertEquals("Trial period has ended, cannot freeze quota", quota("getFreezeID", "late").getMessage());
    }

    @Test
    void phoneCodes() throws Exception {
        // Gives the product number and customer-service settings the code service reads.
        // product_info is removed at the end to force a failure.
        store("\"product_info\":{\"productNo\":\"P1\"},\"cloud_customer_service_config\":{\"app\":\"a\",\"app_str\":\"s\",\"serviceId\":\"sid\"}");
        // An empty number and a five-digit number are both refused before any code is sent.
        assertEquals(PhoneNoException.ErrorType.PHONE_NO_EMPTY, refused(PhoneNoException.class, () -> call("PhoneVerifyService", "sendVerifyCode", "\"\"")).getErrorType());
        assertEquals(PhoneNoException.ErrorType.PHONE_NO_FORMAT_ERROR, refused(PhoneNoException.class, () -> call("PhoneVerifyService", "sendVerifyCode", "\"12345\"")).getErrorType());
        // The first send succeeds and records the code in config under cloud_platform_sent_codes,
        // keyed by the bare number.
        call("PhoneVerifyService", "sendVerifyCode", PHONE);
        // An immediate resend is refused as a repeat, and so is a send with the "86-" prefix,
        // since both name the same number.
        assertEquals(VerifyCodeExcessException.ErrorType.REPEAT_SEND, refused(VerifyCodeExcessException.class, () -> call("PhoneVerifyService", "sendVerifyCode", PHONE)).getErrorType());
        assertEquals(VerifyCodeExcessException.ErrorType.REPEAT_SEND, refused(VerifyCodeExcessException.class, () -> call("PhoneVerifyService", "sendVerifyCode", "\"86-" + PHONE + "\"")).getErrorType());
        String code = Store.get().config().getJSONObject("cloud_platform_sent_codes").getString(PHONE);
        // An empty code throws, a wrong code just returns false, and the right code returns true.
        assertEquals(VerifyCodeCheckException.ErrorType.EMPTY, refused(VerifyCodeCheckException.class, () -> call("PhoneVerifyService", "checkVerifyCode", PHONE, "\"\"")).getErrorType());
        assertEquals(false, call("PhoneVerifyService", "checkVerifyCode", PHONE, "\"x\""));
        assertEquals(true, call("PhoneVerifyService", "checkVerifyCode", PHONE, "\"" + code + "\""));
        for (int i = 0; i < 3; i++) { // one number, whatever its prefix
            assertEquals(false, call("PhoneVerifyService", "checkVerifyCode", "\"" + i + "-" + PHONE + "\"", "\"x\""));
        }
        // Counting the earlier wrong, right and three prefixed wrong checks against one number,
        // even the right code is now refused with VERIFY_LIMIT.
        assertEquals(VerifyCodeCheckException.ErrorType.VERIFY_LIMIT, refused(VerifyCodeCheckException.class, () -> call("PhoneVerifyService", "checkVerifyCode", PHONE, "\"" + code + "\"")).getErrorType());
        // Removing the sendcode_ entry from this service's cache region lifts the repeat-send
        // block, so only the daily counter decides the next send.
        LoginCacheService cache = new LoginCacheService("PhoneVerifyService");
        cache.remove("sendcode_" + PHONE);
        cache.put(PHONE + "getcodetimes", "10", 60); // ten codes sent today
        assertEquals(VerifyCodeExcessException.ErrorType.EXCEED_DAILY_LIMIT, refused(VerifyCodeExcessException.class, () -> call("PhoneVerifyService", "sendVerifyCode", PHONE)).getErrorType());
        // Without product_info, a check for another number fails with error code "-3".
        Store.get().config().remove("product_info");
        assertEquals("-3", refused(KDException.class, () -> call("PhoneVerifyService", "checkVerifyCode", "\"13900139000\"", "\"1\"")).getErrorCode().getCode());
    }

    @Test
    void membership() throws Exception {
        // Starts a billing replacement on a free port that expects app id app1 and the same secret
        // the store config carries.
        BillingServer billing = BillingServer.start(0, "app1", "s3cr3t");
        try {
            store("\"us_app_id\":\"app1\",\"us_app_secret\":\"s3cr3t\",\"dfa_cbb_url\":\"http://127.0.0.1:" + billing.port() + "/\"");
            String type = "\"one_company_fin_rpt\"";
            // For an unpaid user, the check fails with 10001, and the deduct message carries the
            // remote reply.
            assertEquals("10001", refused(KDException.class, () -> call("MemberPrivilegeService", "checkMemberPrivilege", type)).getErrorCode().getCode());
            assertEquals("接口调用失败：unpaid", refused(KDException.class, () -> call("MemberPrivilegeService", "deductPrivilege", type)).getMessage());
            // Gives user 100001 one paid use: the check passes, the deduct spends it, and the next
            // check fails with 10002.
            billing.setPaid("100001", 1);
            call("MemberPrivilegeService", "checkMemberPrivilege", type);
            call("MemberPrivilegeService", "deductPrivilege", type);
            assertEquals("10002", refused(KDException.class, () -> call("MemberPrivilegeService", "checkMemberPrivilege", type)).getErrorCode().getCode());
            refused(KDException.class, () -> call("MemberPrivilegeService", "checkMemberPrivilege", "\"x\""));
            // A mismatched secret surfaces as a signature error from the billing side; with no app
            // id, the error message names appId.
            Store.get().config().put("us_app_secret", "wrong");
            assertTrue(refused(KDException.class, () -> call("MemberPrivilegeService", "getMemberInfo")).getMessage().contains("bad signature"));
            Store.get().config().remove("us_app_id");
            assertTrue(refused(KDException.class, () -> call("MemberPrivilegeService", "getMemberInfo")).getMessage().contains("appId"));
        } finally {
            // Runs even when an assertion fails, so the port is released.
            billing.stop();
        }
    }

    @Test
    void permissions() throws Exception {
        store("");
        // The user holds QXX0001 and QXX0002. Of the names tried, only FrameWorkAdd passes. The
        // raw item code is not accepted as a permission name, and a blank name is refused.
        assertEquals(true, call("CheckFRFPermissionService", "checkPermission", "\"FrameWorkAdd\""));
        assertEquals(false, call("CheckFRFPermissionService", "checkPermission", "\"FrameWorkEdit\""));
        assertEquals(false, call("CheckFRFPermissionService", "checkPermission", "\"ReportGen\""));
        assertEquals(false, call("CheckFRFPermissionService", "checkPermission", "\"QXX0002\""));
        assertEquals(false, call("CheckFRFPermissionService", "checkPermission", "\" \""));
    }
}
