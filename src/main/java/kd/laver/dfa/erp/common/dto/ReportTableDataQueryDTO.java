/*
 * Adds to FiDimensionParam the selectors of a financial report table query. These are the report
 * type, report items by id or by code, item data types by id or by code, and period codes. The id
 * lists and code lists are separate fields, and nothing here keeps them consistent or prefers one
 * over the other.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

import kd.laver.dfa.is.report.enums.FiReportTypeEnum;
import kd.laver.dfa.is.report.pojo.param.FiDimensionParam;

public class ReportTableDataQueryDTO extends FiDimensionParam {

    private FiReportTypeEnum reportType; //财务报表类型

    private List<Long> reportItemIds;

    private List<String> reportItemCodes;

    private List<Long> reportItemDataTypeIds;

    private List<String> reportItemDataTypeCodes;

    private List<String> periodCodes;

    public FiReportTypeEnum getReportType() {
        return reportType;
    }

    /**
     * This method overrides the FiDimensionParam setter. So every setReportType call on an
     * instance of this class, including any call made from the parent class, writes this class's
     * own field, which getReportType returns.
     */
    @Override
    public void setReportType(FiReportTypeEnum reportType) {
        this.reportType = reportType;
    }

    public List<Long> getReportItemIds() {
        return reportItemIds;
    }

    public void setReportItemIds(List<Long> reportItemIds) {
        this.reportItemIds = reportItemIds;
    }

    public List<String> getReportItemCodes() {
        return reportItemCodes;
    }

    public void setReportItemCodes(List<String> reportItemCodes) {
        this.reportItemCodes = reportItemCodes;
    }

    public List<Long> getReportItemDataTypeIds() {
        return reportItemDataTypeIds;
    }

    public void setReportItemDataTypeIds(List<Long> reportItemDataTypeIds) {
        this.reportItemDataTypeIds = reportItemDataTypeIds;
    }

    public List<String> getReportItemDataTypeCodes() {
        return reportItemDataTypeCodes;
    }

    public void setReportItemDataTypeCodes(List<String> reportItemDataTypeCodes) {
        this.reportItemDataTypeCodes = reportItemDataTypeCodes;
    }

    public List<String> getPeriodCodes() {
        return periodCodes;
    }

    public void setPeriodCodes(List<String> periodCodes) {
        this.periodCodes = periodCodes;
    }
}
