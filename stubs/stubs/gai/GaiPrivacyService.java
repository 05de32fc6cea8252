// Stand-in for the AI platform's privacy consent service (app ai/gai): tenant and per-user consent and
// their records kept in the store's setting "gai_privacy" ({"tenant": bool, "users": [user id, ...], "records": [...]}).
package stubs.gai;

import java.util.Date;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.context.RequestContext;
import kd.bos.login.utils.DateUtils;
import stubs.Store;

/**
 * Consent is kept only in the store's config, with no call to the AI platform, so each answer
 * reflects just what earlier signPrivacyAgreement calls on the same loaded store have recorded.
 */
public class GaiPrivacyService {

    private static JSONObject consent() {
        JSONObject consent = Store.get().configObject("gai_privacy");
        for (String list : new String[]{"users", "records"}) {
            if (consent.getJSONArray(list) == null) {
                consent.put(list, new JSONArray());
            }
        }
        return consent;
    }

    public Boolean isTenantAgree() {
        return consent().getBooleanValue("tenant");
    }

    public Boolean isUserAgree() {
        return consent().getJSONArray("users").stream().anyMatch(u -> RequestContext.get().getUserId().equals(String.valueOf(u)));
    }

    public Boolean signPrivacyAgreement(String type, Boolean sign) {
        JSONObject consent = consent();
        String userId = RequestContext.get().getUserId();
        JSONArray users = consent.getJSONArray("users");
        if ("TENANT_PRIVACY_AGREEMENT".equals(type)) {
            consent.put("tenant", sign);
        } else if ("USER_PRIVACY_POLICY".equals(type)) {
            users.removeIf(u -> userId.equals(String.valueOf(u)));
            if (sign) {
                users.add(userId);
            }
        } else {
            return false;
        }
        JSONObject record = new JSONObject(true);
        record.put("agreement", type);
        record.put("sign", sign);
        record.put("userId", userId);
        record.put("time", DateUtils.formatDate(new Date()));
        consent.getJSONArray("records").add(record);
        return true;
    }

    public String getTenantPrivacyAgreeRecords() {
        return records("TENANT_PRIVACY_AGREEMENT", null);
    }

    public String getUserPolicyAgreeRecords(String userId) {
        return records("USER_PRIVACY_POLICY", userId);
    }

    private static String records(String type, String userId) {
        return JSON.toJSONString(consent().getJSONArray("records").stream().map(r -> (JSONObject) r)
                .filter(r -> type.equals(r.get("agreement")) && (userId == null || userId.equals(r.get("userId"))))
                .collect(Collectors.toList()), SerializerFeature.WriteDateUseDateFormat);
    }
}
