/*
 * Session fetcher for the enterprise WebAPI. It appends auth/session directly to the endpoint, so
 * the endpoint needs a trailing slash, and it reads sessionId from the reply.
 */
package kd.laver.dfa.common.openapi;

import com.alibaba.fastjson.JSONObject;

/**
 * 企业版 WebAPI 会话：POST {endpoint}auth/session（地址以 / 结尾），返回 {"sessionId":..}
 */
public class XKK3APITokenFetcher extends TokenFetcher {

    public XKK3APITokenFetcher(OpenAPIConfig config) {
        super(config);
    }

    @Override
    protected String loginUrl() {
        return config.getEndpoint() + "auth/session";
    }

    @Override
    protected String readToken(JSONObject resp) {
        return resp.getString("sessionId");
    }
}
