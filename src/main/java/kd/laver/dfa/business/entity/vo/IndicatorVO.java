/*
 * Records one indicator of a saved comparison: its id and name, the trend applied to it, and the
 * trend options offered for it.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 历史记录中的指标
 */
public class IndicatorVO {

    private Long indicatorId;
    private String indicatorName;
    /**
     * When this is passed to TrendType.getTrendReportDate, a value that matches no trend selects
     * the current report period only.
     */
    private String currentTrendType;
    private List<TrendTypeVO> trendTypes;

    public Long getIndicatorId() {
        return indicatorId;
    }

    public void setIndicatorId(Long indicatorId) {
        this.indicatorId = indicatorId;
    }

    public String getIndicatorName() {
        return indicatorName;
    }

    public void setIndicatorName(String indicatorName) {
        this.indicatorName = indicatorName;
    }

    public String getCurrentTrendType() {
        return currentTrendType;
    }

    public void setCurrentTrendType(String currentTrendType) {
        this.currentTrendType = currentTrendType;
    }

    public List<TrendTypeVO> getTrendTypes() {
        return trendTypes;
    }

    public void setTrendTypes(List<TrendTypeVO> trendTypes) {
        this.trendTypes = trendTypes;
    }
}
