/*
 * Holds one company's values for one indicator: the value at the report period and, when a trend
 * is chosen, one value for each period of that trend.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 公司的指标值：当前报告期值与趋势各期值
 */
public class ListedCompanyDataVO {

    private String stockName;
    /**
     * Value at the current report period, as text. indicatorValues holds one
     * IndicatorReportValueVO per trend period.
     */
    private String indicatorValue;
    private List<IndicatorReportValueVO> indicatorValues;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getIndicatorValue() {
        return indicatorValue;
    }

    public void setIndicatorValue(String indicatorValue) {
        this.indicatorValue = indicatorValue;
    }

    public List<IndicatorReportValueVO> getIndicatorValues() {
        return indicatorValues;
    }

    public void setIndicatorValues(List<IndicatorReportValueVO> indicatorValues) {
        this.indicatorValues = indicatorValues;
    }
}
