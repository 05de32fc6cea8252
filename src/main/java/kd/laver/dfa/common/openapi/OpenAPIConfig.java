/*
 * Immutable connection settings for an open API login: endpoint, account, user, app id, app secret
 * and an optional gateway identity header. TokenFetcher hashes all six values into its cache key
 * and sends account, user, app id and secret in the login body, so changing any value leads to a
 * separate cache entry.
 */
package kd.laver.dfa.common.openapi;

/**
 * 开放接口的连接配置：地址、账套、用户、应用 ID 与密钥、网关身份
 */
public class OpenAPIConfig {

    private final String endpoint;
    private final String accountId;
    private final String user;
    private final String appId;
    private final String appSecret;
    private final String xAcgwIdentity;

    public OpenAPIConfig(String endpoint, String accountId, String user, String appId, String appSecret, String xAcgwIdentity) {
        this.endpoint = endpoint;
        this.accountId = accountId;
        this.user = user;
        this.appId = appId;
        this.appSecret = appSecret;
        this.xAcgwIdentity = xAcgwIdentity;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUser() {
        return user;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getxAcgwIdentity() {
        return xAcgwIdentity;
    }
}
