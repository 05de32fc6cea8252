/*
 * Holds the connection details for one data source, read from and written to a JSON column:
 * endpoint, account, user, app id and secret, a gateway identity, and the link type.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.entity;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;

import kd.laver.dfa.erp.common.enums.EnvLinkeTypeEnum;

/**
 * 数据源连接信息（dfa_datasource_env.connectinfojson_tag 中保存的 JSON），appSec、xAcgwIdentity 保存时加密
 */
public class DataSrcConnectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String endpoint;
    private String accountId;
    private String user;
    private String appId;
    /**
     * Holds whatever form the caller sets; this class neither encrypts nor decrypts it.
     */
    private String appSec;
    private String xAcgwIdentity;
    /**
     * Held as an enum, so an unknown value in stored JSON fails or becomes null depending on the
     * JSON library, not this class.
     */
    private EnvLinkeTypeEnum dataSourceType;

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSec() {
        return appSec;
    }

    public void setAppSec(String appSec) {
        this.appSec = appSec;
    }

    /**
     * Pins the JSON key to xAcgwIdentity, so the key does not depend on how the lower-case letter
     * after "get" is handled by fastjson's naming.
     */
    @JSONField(name = "xAcgwIdentity")
    public String getxAcgwIdentity() {
        return xAcgwIdentity;
    }

    /**
     * Uses the same key as the getter, so JSON written by this class reads back into the same
     * field.
     */
    @JSONField(name = "xAcgwIdentity")
    public void setxAcgwIdentity(String xAcgwIdentity) {
        this.xAcgwIdentity = xAcgwIdentity;
    }

    public EnvLinkeTypeEnum getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(EnvLinkeTypeEnum dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
