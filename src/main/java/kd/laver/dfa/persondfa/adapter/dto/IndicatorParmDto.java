/*
 * Names one indicator for an industry-statistics request together with two string lists,
 * indiparams and indiparamsValue; nothing here checks that the two lists have equal length.
 */
package kd.laver.dfa.persondfa.adapter.dto;

import java.util.List;

/**
 * 行业统计的指标及其参数
 */
public class IndicatorParmDto {

    private String indicator;
    private List<String> indiparams;
    private List<String> indiparamsValue;

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public List<String> getIndiparams() {
        return indiparams;
    }

    public void setIndiparams(List<String> indiparams) {
        this.indiparams = indiparams;
    }

    public List<String> getIndiparamsValue() {
        return indiparamsValue;
    }

    public void setIndiparamsValue(List<String> indiparamsValue) {
        this.indiparamsValue = indiparamsValue;
    }
}
