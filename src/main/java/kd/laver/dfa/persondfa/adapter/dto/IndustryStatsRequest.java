/*
 * Body that MarketCompanyDataAdapter posts to the industry-statistics path: one industry code and
 * level, the report dates, and the indicators with their parameters. fastjson serialises it
 * through the getters.
 */
package kd.laver.dfa.persondfa.adapter.dto;

import java.util.List;

/**
 * 行业统计请求：行业编码与级次、报告期（yyyy-MM-dd）、指标
 */
public class IndustryStatsRequest {

    private String industryCode;
    /**
     * industryLevel is an int, so a level that was never set is sent as 0.
     */
    private int industryLevel;
    /**
     * Dates are plain strings; nothing here checks their format.
     */
    private List<String> reportDates;
    private List<IndicatorParmDto> indicatorParams;

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public int getIndustryLevel() {
        return industryLevel;
    }

    public void setIndustryLevel(int industryLevel) {
        this.industryLevel = industryLevel;
    }

    public List<String> getReportDates() {
        return reportDates;
    }

    public void setReportDates(List<String> reportDates) {
        this.reportDates = reportDates;
    }

    public List<IndicatorParmDto> getIndicatorParams() {
        return indicatorParams;
    }

    public void setIndicatorParams(List<IndicatorParmDto> indicatorParams) {
        this.indicatorParams = indicatorParams;
    }
}
