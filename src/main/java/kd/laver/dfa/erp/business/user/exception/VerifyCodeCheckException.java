/*
 * Checked exception tagged with one nested ErrorType, EMPTY or VERIFY_LIMIT, fixed at construction
 * and read back via getErrorType.
 */
package kd.laver.dfa.erp.business.user.exception;

import javax.validation.constraints.NotNull;

public class VerifyCodeCheckException extends Exception {

    private final ErrorType errorType;

    public VerifyCodeCheckException(@NotNull ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public enum ErrorType {
        EMPTY,
        VERIFY_LIMIT

    }
}
