/*
 * Holds one company of a saved comparison record: its stock code and display name. The
 * two-argument constructor sets both at once, and the no-argument constructor leaves both null
 * until the setters fill them.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 历史记录中的公司：股票代码与名称
 */
public class CompanySearchVO {

    private String stockCode;
    private String stockName;

    public CompanySearchVO() {
    }

    public CompanySearchVO(String stockCode, String stockName) {
        this.stockCode = stockCode;
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }
}
