/*
 * Generic envelope for member-service replies: a success flag, a code, a message and a typed
 * payload. success defaults to false, so a reply that never sets it reads as failed, and data may
 * be null.
 */
package kd.laver.dfa.erp.business.user.model;

/**
 * 会员服务接口的统一响应
 */
public class ApiResponse<T> {

    private boolean success;
    private String code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
