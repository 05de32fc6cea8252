/*
 * Top level of the report item data payload: a list of AAGResultDTO, each holding rows per period.
 * getUniqueReportItemData is a shortcut for the case of a single group with a single period.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 报表项目数据：按核算维度（AAG）和期间分组的行，每行 [编码, 名称, 值...]
 */
public class FiRptItemDataDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AAGResultDTO> aagResults;

    public List<AAGResultDTO> getAagResults() {
        return aagResults;
    }

    public void setAagResults(List<AAGResultDTO> aagResults) {
        this.aagResults = aagResults;
    }

    /** 只有一个核算维度、一个期间时返回该期间的行，否则返回 null */
    @JSONField(serialize = false)
    @JsonIgnore
    public List<List<String>> getUniqueReportItemData() {
        // The fastjson and Jackson annotations keep this derived getter out of the serialized
        // JSON, so it never appears next to aagResults.
        if (aagResults == null || aagResults.size() != 1) {
            return null;
        }
        List<PeriodReportItemResultDTO> periods = aagResults.get(0).getPeriodReportItemResults();
        // A group with two periods, or with an empty or null period list, gives null, just as two
        // groups do.
        if (periods == null || periods.size() != 1) {
            return null;
        }
        return periods.get(0).getReportItemResults();
    }
}
