/*
 * One history entry for a user: id, creation time, type, status, session id, and a detail payload
 * whose shape depends on type. All fields are boxed or reference types, so any of them may be null
 * when unset.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.Date;

/**
 * 用户历史记录：财报、财报对比、财报分析等，detail 为各类型的明细
 */
public class UserRecordVO {

    private Long recordId;

    /**
     * java.util.Date is mutable and is returned as stored, so a caller changing it changes this
     * record.
     */
    private Date createTime;

    private String type;

    /**
     * Typed as Object so each record type can carry its own detail class. Readers must check type
     * before casting, or a ClassCastException follows.
     */
    private Object detail;

    private String status;

    private Long sessionId;

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getDetail() {
        return detail;
    }

    public void setDetail(Object detail) {
        this.detail = detail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Long getSessionId() {
        return sessionId;
    }

    public void setSessionId(Long sessionId) {
        this.sessionId = sessionId;
    }
}
