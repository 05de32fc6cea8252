/*
 * Checked exception tagged with one nested ErrorType, REPEAT_SEND or EXCEED_DAILY_LIMIT, fixed at
 * construction and read back via getErrorType.
 */
package kd.laver.dfa.erp.business.user.exception;

import javax.validation.constraints.NotNull;

public class VerifyCodeExcessException extends Exception {

    private final ErrorType errorType;

    public VerifyCodeExcessException(@NotNull ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public enum ErrorType {
        REPEAT_SEND,
        EXCEED_DAILY_LIMIT
    }
}
