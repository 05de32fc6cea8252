// Stand-in for the ERP WebAPI SDK client (used only by dead code in K3ADataQueryAdapter): it never connects.
package com.kingdee.bos.webapi.sdk;

import com.kingdee.bos.webapi.entity.IdentifyInfo;

public class K3CloudApi {

    public K3CloudApi(IdentifyInfo identifyInfo) {
    }

    public AuthResult CheckAuthInfo() {
        return new AuthResult();
    }

    public String execute(String serviceName, Object[] parameters) {
        throw new IllegalStateException("not connected");
    }

    public static class AuthResult {
        public ResponseStatus getResponseStatus() {
            return new ResponseStatus();
        }
    }

    public static class ResponseStatus {
        public boolean isIsSuccess() {
            return false;
        }
    }
}
