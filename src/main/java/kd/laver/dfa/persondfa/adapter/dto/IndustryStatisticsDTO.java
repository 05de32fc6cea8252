/*
 * Carries one row of an industry-statistics reply: the industry code and level, the indicator and
 * report date, how many companies are counted, and the average, median, max and min.
 * MarketCompanyDataAdapter.getIndustryStatistics fills a list of these from the service's JSON
 * through the setters.
 */
package kd.laver.dfa.persondfa.adapter.dto;

import java.math.BigDecimal;

/**
 * 行业某指标某报告期的统计值
 */
public class IndustryStatisticsDTO {

    private String industryCode;
    private int industryLevel;
    private String indicator;
    private String reportDate;
    /**
     * count is a primitive int, so a reply that leaves it out reads as 0, not null.
     */
    private int count;
    /**
     * The statistics are BigDecimal and stay null when the reply omits them. Compare them with
     * compareTo, because equals also compares scale, so 5.7 and 5.70 are not equal.
     */
    private BigDecimal average;
    private BigDecimal median;
    private BigDecimal max;
    private BigDecimal min;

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

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public BigDecimal getAverage() {
        return average;
    }

    public void setAverage(BigDecimal average) {
        this.average = average;
    }

    public BigDecimal getMedian() {
        return median;
    }

    public void setMedian(BigDecimal median) {
        this.median = median;
    }

    public BigDecimal getMax() {
        return max;
    }

    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }
}
