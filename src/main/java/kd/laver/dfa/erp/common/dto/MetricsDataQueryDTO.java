/*
 * Adds to the FiDimensionParam query parameters what a metrics lookup needs: the metric numbers
 * and period codes to fetch, the listed companies to include, and a MetricCalculationType. It only
 * stores these values, keeping each list as the reference its setter receives.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

import kd.laver.dfa.erp.common.enums.MetricCalculationType;
import kd.laver.dfa.is.report.pojo.model.quota.CompanyInfo;
import kd.laver.dfa.is.report.pojo.param.FiDimensionParam;

public class MetricsDataQueryDTO extends FiDimensionParam {

    private List<String> metricNumbers;

    private List<String> periodCodes;

    private List<CompanyInfo> listedCompanyInfos;

    /**
     * Stays null until it is set; this class chooses no default calculation type.
     */
    private MetricCalculationType metricCalculationType;

    public List<String> getMetricNumbers() {
        return metricNumbers;
    }

    public void setMetricNumbers(List<String> metricNumbers) {
        this.metricNumbers = metricNumbers;
    }

    public List<String> getPeriodCodes() {
        return periodCodes;
    }

    public void setPeriodCodes(List<String> periodCodes) {
        this.periodCodes = periodCodes;
    }

    public List<CompanyInfo> getListedCompanyInfos() {
        return listedCompanyInfos;
    }

    public void setListedCompanyInfos(List<CompanyInfo> listedCompanyInfos) {
        this.listedCompanyInfos = listedCompanyInfos;
    }

    public MetricCalculationType getMetricCalculationType() {
        return metricCalculationType;
    }

    public void setMetricCalculationType(MetricCalculationType metricCalculationType) {
        this.metricCalculationType = metricCalculationType;
    }
}
