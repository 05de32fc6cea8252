/*
 * Holds one value returned by industry analysis: the indicator key, the company's stock code, a
 * unit code and the raw amount. FinrptAnalysisCommonServiceImpl gets a list of these from the
 * market data service.
 */
package kd.laver.dfa.business.entity.vo;

import java.math.BigDecimal;

/**
 * 行业分析指标值：指标、公司、单位编码与原始金额
 */
public class QuotaRuleAnalysisVO {

    private Long quotaKey;
    private String stockCode;
    /**
     * A numeric unit code, while QuotaUnitType.getByValue takes a String and returns null when no
     * code matches.
     */
    private Integer unit;
    private BigDecimal originAmount;

    public Long getQuotaKey() {
        return quotaKey;
    }

    public void setQuotaKey(Long quotaKey) {
        this.quotaKey = quotaKey;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }
}
