/*
 * One period's slice of report item data inside AAGResultDTO: the period string and its rows. The
 * values stay as text here; this class does no parsing or unit conversion.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 一个期间（yyyy-MM）的报表项目行
 */
public class PeriodReportItemResultDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String period;
    private List<List<String>> reportItemResults;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public List<List<String>> getReportItemResults() {
        return reportItemResults;
    }

    public void setReportItemResults(List<List<String>> reportItemResults) {
        this.reportItemResults = reportItemResults;
    }
}
