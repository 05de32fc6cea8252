// Stand-in for the host's key of an application parameter (one organisation here, so only the application counts).
package kd.bos.entity.param;

public class AppParam {

    private final String appId;

    public AppParam(String appId, long orgId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
