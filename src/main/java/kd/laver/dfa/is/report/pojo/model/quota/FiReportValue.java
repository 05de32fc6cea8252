/*
 * Middle level of the result tree: one period string with the list of FiQuotaDetailsValue entries
 * for it, stored as passed in.
 */
package kd.laver.dfa.is.report.pojo.model.quota;

import java.util.List;

/**
 * 一个报告期的指标值
 */
public class FiReportValue {

    private String period;
    private List<FiQuotaDetailsValue> data;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<FiQuotaDetailsValue> getData() {
        return data;
    }

    public void setData(List<FiQuotaDetailsValue> data) {
        this.data = data;
    }
}
