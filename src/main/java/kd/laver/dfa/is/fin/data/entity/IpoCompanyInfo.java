/*
 * Mutable bean for one listed company, filled by ListedCompanyServiceImpl from the number, name
 * and stocktype columns. stockType stays a raw string, and StockType.getByValue turns it into an
 * enum, giving null for unknown codes.
 */
package kd.laver.dfa.is.fin.data.entity;

/**
 * 上市公司：股票代码、名称与股票类型（dfa_listed_company_all）
 */
public class IpoCompanyInfo {

    private String stockCode;
    private String stockName;
    private String stockType;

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

    public String getStockType() {
        return stockType;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }
}
