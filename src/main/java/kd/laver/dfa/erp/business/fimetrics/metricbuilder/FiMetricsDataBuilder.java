/*
 * Declares the contract for producing company quota values for financial metrics.
 */
package kd.laver.dfa.erp.business.fimetrics.metricbuilder;

import java.util.List;

import kd.laver.dfa.is.report.pojo.model.quota.FiCompanyQuotaValue;

public interface FiMetricsDataBuilder {
    List<FiCompanyQuotaValue> build();
}
