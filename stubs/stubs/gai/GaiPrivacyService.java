// Stand-in for the AI platform's privacy consent service (app ai/gai): tenant and per-user consent kept
// in memory, first taken from the setting "gai_privacy" ({"tenant": bool, "users": [user id, ...]}).
package stubs.gai;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import stubs.Store;
import stubs.StoreScoped;

public class GaiPrivacyService {

    private static final StoreScoped<Consent> STATE = new StoreScoped<>(Consent::new);

    private static final class Consent {
        boolean tenant;
        final Set<String> users = new HashSet<>();
        final List<JSONObject> records = new ArrayList<>();

        Consent() {
            JSONObject seed = Store.get().config().getJSONObject("gai_privacy");
            if (seed != null) {
                tenant = seed.getBooleanValue("tenant");
                if (seed.getJSONArray("users") != null) {
                    seed.getJSONArray("users").forEach(u -> users.add(String.valueOf(u)));
                }
            }
        }
    }

    public Boolean isTenantAgree() {
        return STATE.get().tenant;
    }

    public Boolean isUserAgree() {
        return STATE.get().users.contains(RequestContext.get().getUserId());
    }

    public Boolean signPrivacyAgreement(String type, Boolean sign) {
        Consent consent = STATE.get();
        String userId = RequestContext.get().getUserId();
        if ("TENANT_PRIVACY_AGREEMENT".equals(type)) {
            consent.tenant = sign;
        } else if ("USER_PRIVACY_POLICY".equals(type)) {
            if (sign) {
                consent.users.add(userId);
            } else {
                consent.users.remove(userId);
            }
        } else {
            return false;
        }
        JSONObject record = new JSONObject(true);
        record.put("agreement", type);
        record.put("sign", sign);
        record.put("userId", userId);
        record.put("time", new Date());
        consent.records.add(record);
        return true;
    }

    public String getTenantPrivacyAgreeRecords() {
        return records("TENANT_PRIVACY_AGREEMENT", null);
    }

    public String getUserPolicyAgreeRecords(String userId) {
        return records("USER_PRIVACY_POLICY", userId);
    }

    private static String records(String type, String userId) {
        return JSON.toJSONString(STATE.get().records.stream().filter(r -> type.equals(r.get("agreement"))
                && (userId == null || userId.equals(r.get("userId")))).collect(Collectors.toList()),
                com.alibaba.fastjson.serializer.SerializerFeature.WriteDateUseDateFormat);
    }
}
