/*
 * Groups one period type with a list of periods, all held as CodeName values.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

public class PeriodVO implements Serializable {

    private CodeName periodType;

    private List<CodeName> periodList;

    /**
     * Starts with an empty ArrayList so a caller can add periods at once, while periodType stays
     * null.
     */
    public PeriodVO() {
        this.periodList = new ArrayList<>();
    }

    /**
     * Keeps the given list reference as it is, so a null argument leaves periodList null.
     */
    public PeriodVO(CodeName periodType, List<CodeName> periodList) {
        this.periodType = periodType;
        this.periodList = periodList;
    }

    public CodeName getPeriodType() {
        return periodType;
    }

    public void setPeriodType(CodeName periodType) {
        this.periodType = periodType;
    }

    public List<CodeName> getPeriodList() {
        return periodList;
    }

    public void setPeriodList(List<CodeName> periodList) {
        this.periodList = periodList;
    }
}
