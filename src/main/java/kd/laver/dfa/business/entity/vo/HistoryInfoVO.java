/*
 * Models one saved comparison record: the report period, the compared companies, the categories
 * with their indicators, and the time the record was created. It nests ReportDateVO,
 * CompanySearchVO and HistoryDetailsVO, so one instance carries the whole selection needed to show
 * the comparison again.
 */
package kd.laver.dfa.business.entity.vo;

import java.util.Date;
import java.util.List;

/**
 * 指标对比历史记录（dfa_bm_search_plan.values_tag）
 */
public class HistoryInfoVO {

    private ReportDateVO reportDate;
    private List<CompanySearchVO> companyList;
    private List<HistoryDetailsVO> serviceNameList;
    /**
     * java.util.Date is mutable and the getter returns the same instance, so a caller that changes
     * it also changes this record.
     */
    private Date createTime;

    public ReportDateVO getReportDate() {
        return reportDate;
    }

    public void setReportDate(ReportDateVO reportDate) {
        this.reportDate = reportDate;
    }

    public List<CompanySearchVO> getCompanyList() {
        return companyList;
    }

    public void setCompanyList(List<CompanySearchVO> companyList) {
        this.companyList = companyList;
    }

    public List<HistoryDetailsVO> getServiceNameList() {
        return serviceNameList;
    }

    public void setServiceNameList(List<HistoryDetailsVO> serviceNameList) {
        this.serviceNameList = serviceNameList;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
