/*
 * Sends SMS verification codes with the request type ERP_ACCOUNT_BIND and checks the codes users
 * enter, both by calling the cloud platform with settings read from the
 * cloud_customer_service_config parameter. sendVerifyCode validates the number, enforces the
 * resend lock and the daily cap kept in a shared login cache, then calls doSendMessage.
 * doSendMessage may first obtain app credentials through createAppSecretByCloudPlatform and store
 * them in that parameter. checkVerifyCode refuses to check once three failures are recorded and
 * clears the failure counter on success. sendVerifyCode also clears that counter before every send
 * attempt, so a new code restores the attempts.
 */
package kd.laver.dfa.erp.business.user.impl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dc.api.model.Account;
import kd.bos.dc.utils.AccountUtils;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDException;
import kd.bos.login.cache.LoginCacheService;
import kd.bos.login.cloudplatform.model.CloudPlatformConfigInfo;
import kd.bos.login.cloudplatform.model.CloudPlatformResult;
import kd.bos.login.cloudplatform.utils.CloudPlatformUtils;
import kd.bos.login.user.DefaultParameterService;
import kd.bos.login.utils.sms.LoginMessageUtils;
import kd.bos.permission.util.PhoneValidator;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.util.JSONUtils;
import kd.laver.dfa.erp.business.user.PhoneVerifyService;
import kd.laver.dfa.erp.business.user.exception.PhoneNoException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeCheckException;
import kd.laver.dfa.erp.business.user.exception.VerifyCodeExcessException;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends and checks phone verification codes through the cloud platform. Throttling uses the
 * "PhoneVerifyService" login cache: "sendcode_<phone>" blocks resends for msgTimeout seconds,
 * "<phone>getcodetimes" counts sends until midnight, and "<phone>verifyTimes" counts failed
 * checks; <phone> is the number without any prefix before the dash.
 */
public class PhoneVerifyServiceImpl implements PhoneVerifyService {
    /**
     * Every key read and written below lives in this one named cache.
     */
    private LoginCacheService cache = new LoginCacheService("PhoneVerifyService");
    @Override
    public void sendVerifyCode(String phone) throws PhoneNoException, VerifyCodeExcessException{
        // The blank check runs before the validator, so an empty number reports PHONE_NO_EMPTY
        // rather than a format error.
        if (StringUtils.isBlank(phone)) {
            throw new PhoneNoException(PhoneNoException.ErrorType.PHONE_NO_EMPTY);
        }
        // Any non-empty error message from the validator counts as a format failure, and the
        // message text itself is not passed on.
        PhoneValidator phoneValidator = new PhoneValidator(phone, false);
        String errorMsg = phoneValidator.getErrorMsg();
        if (StringUtils.isNotEmpty(errorMsg)) {
            throw new PhoneNoException(PhoneNoException.ErrorType.PHONE_NO_FORMAT_ERROR);
        }

        // The current request's account is used only to look up the code lifetime in seconds,
        // which also serves as the resend interval.
        Account account = AccountUtils.getAccountById(RequestContext.get().getAccountId());
        // 验证码过期时间
        int msgTimeout = LoginMessageUtils.getMsgTimeout(account);
        // 目前设置有效时间和重复获取验证码发送间隔一样
        String sendCodeKey = "sendcode_" + getPhone(phone);
        // A non-blank entry means a code was sent within the last msgTimeout seconds. The lock is
        // keyed through getPhone, so '86-12345' and '12345' share one lock.
        String codeCache = cache.get(sendCodeKey);
        if (StringUtils.isNotBlank(codeCache)) {
            throw new VerifyCodeExcessException(VerifyCodeExcessException.ErrorType.REPEAT_SEND);

        } else {
            // 每个手机号每天最多可以发送10次验证码
            String limitTimeCacheKey = getPhone(phone) + "getcodetimes";
            String total = cache.get(limitTimeCacheKey);
            int totalCount = 0;

            // A missing counter means no successful send since it last expired, so counting starts
            // at zero. Example: a stored '9' passes and becomes '10' after the send, and the next
            // call throws EXCEED_DAILY_LIMIT.
            if (total != null) {
                totalCount = Integer.parseInt(total);
                int limitTimes = 10;
                if (totalCount >= limitTimes) {
                    throw new VerifyCodeExcessException(VerifyCodeExcessException.ErrorType.EXCEED_DAILY_LIMIT);

                }
            }
            // Clears the failure counter used by checkVerifyCode before sending, so it is reset
            // even when the send below fails.
            cache.remove( getVerifyTimeKey(phone));
            // 默认发送验证码
            boolean result = false;
            // Any exception from doSendMessage, including failures while creating app credentials,
            // surfaces as a KDException with code -1 and the original message.
            try {
                result = doSendMessage(phone);
            } catch (Exception e) {
                throw new KDException(new ErrorCode("-1", e.getMessage()));
            }

            // The resend lock and the daily counter advance only on a successful send. A false
            // result throws and leaves both unchanged.
            if (result) {
                // 缓存记录验证码已发送
                cache.put(sendCodeKey,"true" , msgTimeout );
                // 记录当天发送次数
                totalCount = totalCount + 1;
                // Every successful send recomputes the TTL as the seconds left until next
                // midnight, so the day's count lapses at midnight no matter when the first send
                // happened.
                cache.put(limitTimeCacheKey, String.valueOf(totalCount), getSecondsNextDay());

            } else {
                // Reached when the platform reports failure or when cloud_customer_service_config
                // is blank.
                throw new KDException(new ErrorCode("-1", "verify code not sent"));
            }

        }
    }

    @Override
    public Boolean checkVerifyCode(String phone, String code) throws PhoneNoException, VerifyCodeCheckException {
        Map<String, Object> body = new HashMap<>(8);
        // 校验手机号码是否为空
        if (StringUtils.isBlank(phone)) {
            throw new PhoneNoException(PhoneNoException.ErrorType.PHONE_NO_EMPTY);
        }
        // The platform gets the bare number after any dash prefix and a fixed ccode of 86, the
        // same values doSendMessage sends.
        body.put("phone", getPhone(phone));
        body.put("ccode", "86");

        // The code is checked only after the phone, so a call with both blank reports the phone
        // error.
        if (StringUtils.isBlank(code)) {
            throw new VerifyCodeCheckException(VerifyCodeCheckException.ErrorType.EMPTY);

        }
        // 校验错误次数
        int totalTimes = 0;
        // Keyed by the number sent to the platform, the same key that sendVerifyCode clears.
        String times = cache.get(getVerifyTimeKey(phone));
        // Three recorded failures block every further check, right or wrong, until sendVerifyCode
        // removes the counter. Example: a stored '2' passes, a wrong code stores '3', and the next
        // check throws VERIFY_LIMIT.
        if (times != null) {
            totalTimes = Integer.parseInt(times);
            int limitTime = 3;
            if (totalTimes >= limitTime) {
                throw new VerifyCodeCheckException(VerifyCodeCheckException.ErrorType.VERIFY_LIMIT);

            }
        }
        // Every exception inside this block, including the KDExceptions with codes -1 and -2
        // thrown here, is caught below and rethrown with code -3 and the same message.
        try {
            String config = DefaultParameterService.getDefaultValueByKey("cloud_customer_service_config");
            if (StringUtils.isBlank(config)) {
                throw new KDException(new ErrorCode("-1", "cloud_**_config is blank"));
            }

            // This path does not create credentials as doSendMessage does; if app or app_str is
            // absent, the config info simply carries null for it.
            Map<String, String> configData = (Map<String, String>)JSONUtils.cast(config, HashMap.class);
            CloudPlatformConfigInfo cloudPlatformConfigInfo = new CloudPlatformConfigInfo();
            cloudPlatformConfigInfo.setAppId(configData.get("app"));
            cloudPlatformConfigInfo.setAppStr(configData.get("app_str"));
            cloudPlatformConfigInfo.setServiceUrl(configData.get("serviceUrl"));
            // dc is the account id and code is the licensed product number; they go to the
            // platform with the current user's id and name.
            body.put("dc" , RequestContext.get().getAccountId());
            Map<String, String> productInfo = LicenseServiceHelper.getProductInfo();
            if(productInfo == null){
                throw new KDException(new ErrorCode("-2","productInfo is null"));
            }
            body.put("code" , productInfo.get("productNo"));
            body.put("erpId", RequestContext.get().getCurrUserId());
            body.put("erpAccount", RequestContext.get().getUserName());
            body.put("username", RequestContext.get().getUserName());
            body.put("vcode", code);
            CloudPlatformResult cloudPlatformResult = CloudPlatformUtils.getBindCodeByCloudPlatform( cloudPlatformConfigInfo, body);

            // A rejected code counts one failure and returns false instead of throwing. The
            // counter is written without an explicit lifetime.
            if (!cloudPlatformResult.isSuccess()) {
                totalTimes++;
                cache.put(getVerifyTimeKey(phone), totalTimes + "");

                return false;
            } else {
                // A successful check clears the failure counter, so earlier wrong attempts do not
                // carry over.
                cache.remove( getVerifyTimeKey(phone));

            }
        } catch (Exception e) {
            throw new KDException(new ErrorCode("-3" , e.getMessage()));
        }

        return true;
    }

    /**
     * 执行发送
     */
    private boolean doSendMessage(String phone) throws Exception {
        // Returns false without calling the platform when the config parameter is blank. When the
        // stored config lacks app or app_str, credentials come from
        // createAppSecretByCloudPlatform, which also writes them back into the parameter, so later
        // calls skip that step.
        Map<String, Object> body = new HashMap<>(8);
        body.put("type", "ERP_ACCOUNT_BIND");
        body.put("infoType", "PHONE");
        body.put("ccode", "86");
        body.put("phone", getPhone(phone));

        String config = DefaultParameterService.getDefaultValueByKey("cloud_customer_service_config");
        if (StringUtils.isBlank(config)) {
            return false;
        }

        Map<String, String> configData = (Map<String, String>)JSONUtils.cast(config, HashMap.class);
        CloudPlatformConfigInfo cloudPlatformConfigInfo = new CloudPlatformConfigInfo();
        cloudPlatformConfigInfo.setServiceId(configData.get("serviceId"));
        cloudPlatformConfigInfo.setAppId(configData.get("app"));
        cloudPlatformConfigInfo.setAppStr(configData.get("app_str"));
        if (!configData.containsKey("app") || !configData.containsKey("app_str")) {
            cloudPlatformConfigInfo.setUrl(DefaultParameterService.getDefaultValueByKey("cloud_platform_mcapi_url"));
            cloudPlatformConfigInfo = createAppSecretByCloudPlatform(cloudPlatformConfigInfo);
        }
        // serviceUrl is set after the credential step, so it comes from the stored config
        // whichever path was taken.
        cloudPlatformConfigInfo.setServiceUrl(configData.get("serviceUrl"));
        CloudPlatformResult cloudPlatformResult = CloudPlatformUtils.sendVcodeByCloudPlatform(cloudPlatformConfigInfo, body);
        return cloudPlatformResult.isSuccess();
    }

    /**
     * 获取手机号
     * @param phone
     * @return
     */
    private static String getPhone(String phone) {
        // Returns the part between the first and second dash when there is one: '86-12345' gives
        // '12345' and 'a-b-c' gives 'b'. '12345-' comes back unchanged because split drops the
        // empty trailing part. Null and blank values are returned as given.
        if (StringUtils.isNotBlank(phone) && phone.contains("-") && phone.split("-").length > 1) {
            return phone.split("-")[1];
        }
        return phone;
    }

    private CloudPlatformConfigInfo createAppSecretByCloudPlatform(CloudPlatformConfigInfo cloudPlatformConfigInfo) throws Exception, InterruptedException {

        // Without product info the config is returned unchanged, so the send goes ahead with
        // whatever app values it already held.
        Map<String, String> productInfo = LicenseServiceHelper.getProductInfo();

        List<Map<String, String>> list = new ArrayList<>(8);

        if (productInfo == null) {
            return cloudPlatformConfigInfo;
        }
        list.add(productInfo);
        // A created app id is cached for 600 seconds under one fixed key, so calls within that
        // window skip creation and only query the secret for that id.
        String createAppId = cache.get( "x-acgw-create-appid_sales");
        CloudPlatformResult cloudPlatformResult = new CloudPlatformResult();
        cloudPlatformConfigInfo.setUrl(DefaultParameterService.getDefaultValueByKey("cloud_platform_mcapi_url"));
        // 从系统配置取种子配置信息
        String config = DefaultParameterService.getDefaultValueByKey("login_sms_app_config");

        // Seed values come from login_sms_app_config. A missing key becomes the string 'null'
        // through concatenation, and a blank parameter leaves the seeds unset.
        if (StringUtils.isNotBlank(config)) {
            Map<String, Object> map = (Map<String, Object>)JSONUtils.cast(config, HashMap.class);
            cloudPlatformConfigInfo.setSeedId(map.get("seed_app") + "");
            cloudPlatformConfigInfo.setSeedStr(map.get("seed_app_str") + "");

        }
        // 为空 新增appid  缓存10分钟
        if(StringUtils.isBlank(createAppId)){
            cloudPlatformResult = CloudPlatformUtils.createAppSecretByCloudPlatform( cloudPlatformConfigInfo, list);
            if(!cloudPlatformResult.isSuccess()){
                // 接口失败
                throw new Exception(cloudPlatformResult.getMessage());
            }
            createAppId = cloudPlatformResult.getData() + "";

            cache.put( "x-acgw-create-appid_sales", createAppId, 600);
            // Pauses the calling thread for three seconds between creating the app and querying
            // its secret; only the creating call pauses.
            Thread.sleep(3000);
        }

        // 再查询结果
        cloudPlatformResult = CloudPlatformUtils.getAppSecretByCloudPlatform( cloudPlatformConfigInfo, createAppId);
        if(!cloudPlatformResult.isSuccess()){
            // 接口失败
            throw new Exception(cloudPlatformResult.getMessage());
        }

        // 成功
        Object data = cloudPlatformResult.getData();
        // Null data skips decryption and persistence and returns the config with seeds but with no
        // new app values.
        if (data != null) {
            // The returned appSrt is encrypted and is decrypted with the seed string before it is
            // stored on the config info.
            Map<String, String> result = (Map<String, String>)JSONUtils.cast(data.toString(), HashMap.class);
            String appId = result.get("appId");
            String appSrt = result.get("appSrt");
            // 需要解密
            appSrt = CloudPlatformUtils.decryptGCM( cloudPlatformConfigInfo.getSeedStr(), appSrt);
            cloudPlatformConfigInfo.setAppId(appId);
            cloudPlatformConfigInfo.setAppStr(appSrt);
            // The parameter is read again and rewritten with app, app_str and prodInstCode, so the
            // next doSendMessage finds both keys and skips this method.
            Map<String, Object> params = (Map<String, Object>)JSONUtils.cast(DefaultParameterService.getDefaultValueByKey("cloud_customer_service_config"), HashMap.class);
            params.put("app",appId);
            params.put("app_str",appSrt);
            params.put("prodInstCode",productInfo.get("prodInstCode"));
            DefaultParameterService.updateDefaultParamsConfig(AccountUtils.getAccountById(RequestContext.get().getAccountId()), "cloud_customer_service_config", JSONUtils.toString(params));

        }
        return cloudPlatformConfigInfo;
    }

    /**
     * 获取今天到明天还剩多少秒
     */
    private int getSecondsNextDay() {
        // Uses the default time zone. Example: at 23:00:00.250 the target is 00:00:00.000 the next
        // day, the difference is 3599750 ms, and integer division returns 3599. Adding to
        // DAY_OF_YEAR on the last day of the year rolls into the next year.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        long seconds = (cal.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        return (int)seconds;
    }

    private String getVerifyTimeKey(String key) {
        // "12345" and "86-12345" both become "12345verifyTimes".
        return getPhone(key) + "verifyTimes";
    }
}
