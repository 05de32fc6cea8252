/*
 * Maps the report-type codes "1", "2" and "3" and their Chinese titles to constants, and converts
 * each constant to the analysis-domain FiReportTypeEnum. Both lookups scan values() in order and
 * return null for blank or unmatched input, so callers must handle null.
 */
package kd.laver.dfa.erp.common.enums;

import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.laver.dfa.is.report.enums.FiReportTypeEnum;

public enum FinReportType {
    INDIVIDUAL("1","个别报表"),
    MERGE("2","合并报表"),
    REPORT("3","报表");


    private String value;
    private String title;

    FinReportType(String value, String title)
    {
        this.value = value;
        this.title = title;
    }

    /**
     * Compares exact code strings, and blank input skips the scan; for example "2" returns MERGE
     * and "4" returns null.
     */
    public static FinReportType getByValue(String value)
    {
        if(StringUtil.isNotBlank(value))
        {
            FinReportType[] tempArray = FinReportType.values();
            for (FinReportType temp : tempArray)
            {
                if(temp.getValue().equals(value))
                {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive on the title, and each title is distinct, so the first
     * hit is the only one.
     */
    public static FinReportType getByTitle(String title)
    {
        if(StringUtil.isNotBlank(title))
        {
            FinReportType[] tempArray = FinReportType.values();
            for (FinReportType temp : tempArray)
            {
                if(temp.getTitle().equals(title))
                {
                    return temp;
                }
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }


    /**
     * 转换为财务分析域的报表类型
     * @return FiReportTypeEnum
     */
    public FiReportTypeEnum toRptTypeEnum(){
        // REPORT has no case of its own and reaches the default branch.
        switch (this){
            case MERGE:
                return FiReportTypeEnum.CONSOLIDATED_REPORT;
            case INDIVIDUAL:
                return FiReportTypeEnum.INDIVIDUAL_REPORT;
            default:
                return FiReportTypeEnum.REPORT;
        }
    }

}
