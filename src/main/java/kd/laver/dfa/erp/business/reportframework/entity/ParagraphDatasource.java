/*
 * Groups the data-source settings of one paragraph: a metric configuration, a report-table
 * configuration and a GL account-balance table configuration. Each starts null and is set on its
 * own. Nothing here requires exactly one to be present, and the setters store the given objects
 * directly.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;

public class ParagraphDatasource implements Serializable {
    private FrameworkMetricConfig frameworkMetricConfig;
    /**
     * Its hasConfigured and rptType checks show whether, and which kinds of, reports this
     * paragraph has selected.
     */
    private FrameworkReportTableConfig reportTableConfig;
    private FrameworkGLAcctBalanceTableConfig acctBalanceTableConfig;


    public FrameworkMetricConfig getFrameworkMetricConfig() {
        return frameworkMetricConfig;
    }

    public void setFrameworkMetricConfig(FrameworkMetricConfig frameworkMetricConfig) {
        this.frameworkMetricConfig = frameworkMetricConfig;
    }

    public FrameworkReportTableConfig getReportTableConfig() {
        return reportTableConfig;
    }

    public void setReportTableConfig(FrameworkReportTableConfig reportTableConfig) {
        this.reportTableConfig = reportTableConfig;
    }

    public FrameworkGLAcctBalanceTableConfig getAcctBalanceTableConfig() {
        return acctBalanceTableConfig;
    }

    public void setAcctBalanceTableConfig(FrameworkGLAcctBalanceTableConfig acctBalanceTableConfig) {
        this.acctBalanceTableConfig = acctBalanceTableConfig;
    }
}
