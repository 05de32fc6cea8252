/*
 * Checked exception tagged with one nested ErrorType, empty or badly formatted, fixed at
 * construction and read via getErrorType.
 */
package kd.laver.dfa.erp.business.user.exception;

import javax.validation.constraints.NotNull;

public class PhoneNoException extends Exception {

    private final ErrorType errorType;

    public PhoneNoException(@NotNull ErrorType errorType) {
        this.errorType = errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public enum ErrorType {
        PHONE_NO_EMPTY,
        PHONE_NO_FORMAT_ERROR

    }
}
