/*
 * Carries a comparison request from the client: the report date, the listed companies and own
 * companies to compare, and, for each category, the chosen indicators with their trends. Two flags
 * mark whether the request opens a saved record and whether it only switches an indicator's trend.
 * The nested ListedCompanyCompare and IndicatorInfo types give the category-then-indicator shape
 * that ListedCompanyCompareVO mirrors in the result.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.List;

import kd.laver.dfa.common.entity.CodeName;

/**
 * 指标对比请求：上市公司、本公司、报告期（yyyy-MM-dd）与各分类下的指标
 */
public class ListedCompanyCompareRequest {

    /**
     * Expected as yyyy-MM-dd. Given any other form, TrendType.getTrendReportDate throws a
     * DateTimeParseException and DateUtil.strToDate throws an IllegalArgumentException.
     */
    private String reportDate;
    /**
     * Listed companies to compare, as CodeName entries.
     */
    private List<CodeName> stockList;
    /**
     * Own companies, kept apart from stockList, just as the result keeps currCompanyCodeList apart
     * from stockCodeList.
     */
    private List<CodeName> currCompanyList;
    /**
     * Categories with their chosen indicators. A null list and an empty list are both possible,
     * since nothing here checks the value.
     */
    private List<ListedCompanyCompare> listedCompanyCompareList;
    /** 是否查看历史记录 */
    private boolean history;
    /** 是否切换趋势 */
    private boolean switchTrendType;

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }

    public List<CodeName> getStockList() {
        return stockList;
    }

    public void setStockList(List<CodeName> stockList) {
        this.stockList = stockList;
    }

    public List<CodeName> getCurrCompanyList() {
        return currCompanyList;
    }

    public void setCurrCompanyList(List<CodeName> currCompanyList) {
        this.currCompanyList = currCompanyList;
    }

    public List<ListedCompanyCompare> getListedCompanyCompareList() {
        return listedCompanyCompareList;
    }

    public void setListedCompanyCompareList(List<ListedCompanyCompare> listedCompanyCompareList) {
        this.listedCompanyCompareList = listedCompanyCompareList;
    }

    public boolean isHistory() {
        return history;
    }

    public void setHistory(boolean history) {
        this.history = history;
    }

    public boolean isSwitchTrendType() {
        return switchTrendType;
    }

    public void setSwitchTrendType(boolean switchTrendType) {
        this.switchTrendType = switchTrendType;
    }

    /** 一个指标分类及其指标 */
    public static class ListedCompanyCompare {

        /**
         * Category id. The indicators chosen under it sit in indicatorInfoList.
         */
        private String serviceId;
        private List<IndicatorInfo> indicatorInfoList;

        public String getServiceId() {
            return serviceId;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public List<IndicatorInfo> getIndicatorInfoList() {
            return indicatorInfoList;
        }

        public void setIndicatorInfoList(List<IndicatorInfo> indicatorInfoList) {
            this.indicatorInfoList = indicatorInfoList;
        }

        /** 指标：id、名称与当前趋势 */
        public static class IndicatorInfo {

            /**
             * Boxed Long, so an indicator sent without an id stays null instead of becoming 0.
             */
            private Long indicatorId;
            private String indicatorName;
            /**
             * Compared against the TrendType values currentPeriod, lastThreeYears and
             * lastFourQuarters. Any other value makes getTrendReportDate return only the current
             * report period.
             */
            private String currentTrendType;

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
        }
    }
}
