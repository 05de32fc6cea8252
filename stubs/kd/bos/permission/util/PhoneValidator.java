// Stand-in for the host's phone number check: an empty error message means the number is valid.
package kd.bos.permission.util;

public class PhoneValidator {

    private final String errorMsg;

    public PhoneValidator(String phone, boolean allowEmpty) {
        boolean empty = phone == null || phone.trim().isEmpty();
        if (empty) {
            errorMsg = allowEmpty ? "" : "phone number is empty";
        } else if (phone.matches("(86-)?1[3-9]\\d{9}|(?!86-)\\d{1,4}-\\d{5,15}")) {
            errorMsg = "";
        } else {
            errorMsg = "invalid phone number: " + phone;
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
