// Stand-in for the ERP WebAPI SDK's login settings (used only by dead code in K3ADataQueryAdapter).
package com.kingdee.bos.webapi.entity;

public class IdentifyInfo {

    private String serverUrl;
    private String userName;
    private String appId;
    private String appSecret;
    private String dCID;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setdCID(String dCID) {
        this.dCID = dCID;
    }
}
