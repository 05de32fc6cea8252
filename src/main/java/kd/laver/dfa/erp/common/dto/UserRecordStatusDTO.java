/*
 * Query input naming one history record by its type string and id. recordId is a boxed Long, so an
 * absent id stays null.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 查询状态的一条历史记录：类型（finRpt/finRptCompare/finRptAnalysis）和记录 id
 */
public class UserRecordStatusDTO {

    private String type;

    private Long recordId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }
}
