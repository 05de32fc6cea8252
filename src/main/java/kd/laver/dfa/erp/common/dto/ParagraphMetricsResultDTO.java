/*
 * Pairs a list of company metric values (FiCompanyQuotaValue) with a list of industry averages
 * (IndustryStatisticsDTO) so that both can be returned together. The two lists are independent,
 * stored by reference, and each stays null until its setter runs.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;
import kd.laver.dfa.persondfa.adapter.dto.IndustryStatisticsDTO;

public class ParagraphMetricsResultDTO {
    private static final Log logger = LogFactory.getLog(ParagraphMetricsResultDTO.class);
    private List<FiCompanyQuotaValue> metricsDataList;
    private List<IndustryStatisticsDTO> industryAverage;


    public List<FiCompanyQuotaValue> getMetricsDataList() {
        return metricsDataList;
    }

    public List<IndustryStatisticsDTO> getIndustryAverage() {
        return industryAverage;
    }

    public void setMetricsDataList(List<FiCompanyQuotaValue> metricsDataList) {
        this.metricsDataList = metricsDataList;
    }

    public void setIndustryAverage(List<IndustryStatisticsDTO> industryAverage) {
        this.industryAverage = industryAverage;
    }
}
