/*
 * Describes one indicator in a comparison result: its id, name and unit, the trend options and the
 * trend applied, one entry per compared company, and an average across them.
 * ListedCompanyServiceVO holds a list of these for each category.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 对比结果中的一个指标
 */
public class ListedCompanyQuotaVO {

    private Long indicatorId;
    private String indicatorName;
    /**
     * Unit text shown next to the values. QuotaUnitType's descriptions, for example "%", are one
     * source of such text, and NONE's description is empty.
     */
    private String unit;
    /**
     * The options offered for this indicator. currentTrendType holds the one that was applied, and
     * it decides how many periods each company's indicatorValues covers.
     */
    private List<TrendTypeVO> trendTypes;
    private String currentTrendType;
    /**
     * One ListedCompanyDataVO for each compared company.
     */
    private List<ListedCompanyDataVO> listedCompanyList;
    /**
     * The average is kept as text, like the company values, so callers format or parse it
     * themselves.
     */
    private String indicatorAverageValue;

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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<TrendTypeVO> getTrendTypes() {
        return trendTypes;
    }

    public void setTrendTypes(List<TrendTypeVO> trendTypes) {
        this.trendTypes = trendTypes;
    }

    public String getCurrentTrendType() {
        return currentTrendType;
    }

    public void setCurrentTrendType(String currentTrendType) {
        this.currentTrendType = currentTrendType;
    }

    public List<ListedCompanyDataVO> getListedCompanyList() {
        return listedCompanyList;
    }

    public void setListedCompanyList(List<ListedCompanyDataVO> listedCompanyList) {
        this.listedCompanyList = listedCompanyList;
    }

    public String getIndicatorAverageValue() {
        return indicatorAverageValue;
    }

    public void setIndicatorAverageValue(String indicatorAverageValue) {
        this.indicatorAverageValue = indicatorAverageValue;
    }
}
