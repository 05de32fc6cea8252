/*
 * One accounting period as delivered, with every field, including year, quarter, period number and
 * both dates, kept as a String. Callers must parse these themselves. Nothing here validates their
 * format or checks that beginDate falls before endDate.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 会计期间（会计日历的一期）
 */
public class AcctCalendarResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    /**
     * Year, quarter and period number are strings, so a non-numeric value only fails where a
     * caller converts it.
     */
    private String periodYear;
    private String periodQuarter;
    private String periodNumber;
    /**
     * Dates are plain strings; their format comes from the source, not from this class.
     */
    private String beginDate;
    private String endDate;
    private String generateType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPeriodYear() {
        return periodYear;
    }

    public void setPeriodYear(String periodYear) {
        this.periodYear = periodYear;
    }

    public String getPeriodQuarter() {
        return periodQuarter;
    }

    public void setPeriodQuarter(String periodQuarter) {
        this.periodQuarter = periodQuarter;
    }

    public String getPeriodNumber() {
        return periodNumber;
    }

    public void setPeriodNumber(String periodNumber) {
        this.periodNumber = periodNumber;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getGenerateType() {
        return generateType;
    }

    public void setGenerateType(String generateType) {
        this.generateType = generateType;
    }
}
