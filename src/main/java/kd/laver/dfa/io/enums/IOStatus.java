/*
 * Holds a dialogue's processing status together with the string form used in the io_status column
 * and in the context's status column. isFinal marks COMPLETED and FAIL, and IOStatusUpdater uses
 * it to decide which records still need polling.
 */
package kd.laver.dfa.io.enums;

/**
 * 对话处理状态，completed 与 fail 为终态
 */
public enum IOStatus {
    INIT("init"),
    RUNNING("running"),
    COMPLETED("completed"),
    FAIL("fail");

    private final String value;

    IOStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isFinal() {
        return this == COMPLETED || this == FAIL;
    }

    /**
     * Unknown strings and null match no constant and give null, which isFinal callers must check
     * before use.
     */
    public static IOStatus getByValue(String value) {
        for (IOStatus status : values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        return null;
    }
}
