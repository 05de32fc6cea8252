/*
 * Status answer for one history record, echoing its id and type next to a status string. No value
 * here is checked against the allowed set.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 历史记录的状态：process/success/fail
 */
public class UserRecordStatusVO {

    private Long recordId;

    private String status;

    private String type;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
