/*
 * Template for getting an open API access token with caching. Subclasses give the login URL and
 * say how to read the token from the JSON reply. getTokenFromCache first checks the app cache. On
 * a miss it posts the credentials as JSON, checks that the token is not blank and caches it for
 * 3600 seconds.
 */
package kd.laver.dfa.common.openapi;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.exception.KDBizException;
import kd.laver.dfa.common.cache.AppCacheUtil;
import kd.laver.dfa.common.utils.HttpClientUtil;
import kd.laver.dfa.common.utils.StringUtils;

/**
 * 登录开放接口取令牌，令牌按连接配置缓存（不足两小时）
 */
public abstract class TokenFetcher {

    private static final int TOKEN_TTL_SECONDS = 3600;

    protected final OpenAPIConfig config;

    protected TokenFetcher(OpenAPIConfig config) {
        this.config = config;
    }

    /** 登录地址 */
    protected abstract String loginUrl();

    /** 从登录返回中取令牌 */
    protected abstract String readToken(JSONObject resp);

    /** 先取缓存，没有再登录；登录被拒抛异常 */
    public String getTokenFromCache() {
        // The key joins the subclass's simple name with a hash of all six config values, so the
        // two fetcher types never share an entry even under the same config.
        String key = "openapi_token_" + getClass().getSimpleName() + "_" + Objects.hash(config.getEndpoint(),
                config.getAccountId(), config.getUser(), config.getAppId(), config.getAppSecret(), config.getxAcgwIdentity());
        String token = AppCacheUtil.get(key);
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("accountId", config.getAccountId());
        body.put("user", config.getUser());
        body.put("appId", config.getAppId());
        body.put("appSecret", config.getAppSecret());
        Map<String, String> headers = new HashMap<>();
        if (config.getxAcgwIdentity() != null) {
            headers.put("x-acgw-identity", config.getxAcgwIdentity());
        }
        JSONObject resp = JSON.parseObject(HttpClientUtil.postAppJson(loginUrl(), headers, JSON.toJSONString(body)));
        // A null parse result skips readToken. A blank or missing token throws KDBizException
        // carrying the reply's message field, and nothing is cached.
        token = resp == null ? null : readToken(resp);
        if (StringUtils.isBlank(token)) {
            throw new KDBizException("登录失败: " + (resp == null ? "" : resp.getString("message")));
        }
        AppCacheUtil.put(key, token, TOKEN_TTL_SECONDS);
        return token;
    }
}
