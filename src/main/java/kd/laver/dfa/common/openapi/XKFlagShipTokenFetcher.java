/*
 * Token fetcher for the flagship API: logs in at endpoint plus /auth/token and accepts the reply
 * only when status is true and data is present; otherwise it returns null so the base class
 * throws.
 */
package kd.laver.dfa.common.openapi;

import com.alibaba.fastjson.JSONObject;

/**
 * 旗舰版开放接口令牌：POST {endpoint}/auth/token，返回 {"status":true,"data":{"accessToken":..}}
 */
public class XKFlagShipTokenFetcher extends TokenFetcher {

    public XKFlagShipTokenFetcher(OpenAPIConfig config) {
        super(config);
    }

    @Override
    protected String loginUrl() {
        return config.getEndpoint() + "/auth/token";
    }

    @Override
    protected String readToken(JSONObject resp) {
        JSONObject data = resp.getJSONObject("data");
        return Boolean.TRUE.equals(resp.getBoolean("status")) && data != null ? data.getString("accessToken") : null;
    }
}
