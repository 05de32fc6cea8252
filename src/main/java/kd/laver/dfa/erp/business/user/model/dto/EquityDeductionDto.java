/*
 * Same shape as ApiResponse but without a payload. success starts false, so a result whose flag is
 * never set counts as failed. code and message are free strings that are not checked here.
 */
package kd.laver.dfa.erp.business.user.model.dto;

/**
 * 权益冻结/扣减/释放结果
 */
public class EquityDeductionDto {

    private boolean success;
    private String code;
    private String message;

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
}
