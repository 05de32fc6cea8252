/*
 * Holds a comparison result: the report date, a relationId, the codes of the listed and own
 * companies compared, and the categories. Each category holds its indicators, with one value per
 * company and an average.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

/**
 * 指标对比结果
 */
public class ListedCompanyCompareVO {

    private String reportDate;
    private String relationId;
    /**
     * Plain code strings, unlike the CodeName entries of the request.
     */
    private List<String> stockCodeList;
    private List<String> currCompanyCodeList;
    /**
     * Nests ListedCompanyServiceVO, then ListedCompanyQuotaVO, then ListedCompanyDataVO: category,
     * then indicator, then one company's values.
     */
    private List<ListedCompanyServiceVO> listedCompanyCompareList;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public List<String> getStockCodeList() {
        return stockCodeList;
    }

    public void setStockCodeList(List<String> stockCodeList) {
        this.stockCodeList = stockCodeList;
    }

    public List<String> getCurrCompanyCodeList() {
        return currCompanyCodeList;
    }

    public void setCurrCompanyCodeList(List<String> currCompanyCodeList) {
        this.currCompanyCodeList = currCompanyCodeList;
    }

    public List<ListedCompanyServiceVO> getListedCompanyCompareList() {
        return listedCompanyCompareList;
    }

    public void setListedCompanyCompareList(List<ListedCompanyServiceVO> listedCompanyCompareList) {
        this.listedCompanyCompareList = listedCompanyCompareList;
    }
}
