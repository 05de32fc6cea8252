// Stand-in for the host's cloud platform call result.
package kd.bos.login.cloudplatform.model;

public class CloudPlatformResult {

    private boolean success;
    private String message;
    private Object data;

    public CloudPlatformResult() {
    }

    public CloudPlatformResult(boolean success, String message, Object data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
