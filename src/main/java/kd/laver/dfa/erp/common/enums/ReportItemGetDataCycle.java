/*
 * Data-fetch cycles coded "4" to "7" (the same codes as PeriodType's type), linked through next
 * from YEAR down to MONTH. Code and title lookups return null on a miss. The rest converts between
 * a date and a period index within its year: getPeriodQuarter and getPeriod turn a date into an
 * index, and getDate turns a year and an index back into the last day of that period's closing
 * month.
 */
package kd.laver.dfa.erp.common.enums;

import java.util.Calendar;
import java.util.Date;

import kd.laver.dfa.business.utils.DateUtil;
import kd.laver.dfa.common.utils.StringUtils;

public enum ReportItemGetDataCycle {
    MONTH("4", "月报", null),
    QUARTER("5", "季报", MONTH),
    HALF_YEAR("6", "半年报", QUARTER),
    YEAR("7", "年报", HALF_YEAR),
    ;
    private String selectValue;
    private String title;
    /**
     * Next finer cycle in the chain YEAR, HALF_YEAR, QUARTER, MONTH; MONTH holds null, so a walk
     * down the chain ends at null.
     */
    private ReportItemGetDataCycle next;

    ReportItemGetDataCycle(String selectValue, String title, ReportItemGetDataCycle next) {
        this.selectValue = selectValue;
        this.title = title;
        this.next = next;
    }

    public static ReportItemGetDataCycle getByValue(String value) {
        if (StringUtils.isNotBlank(value)) {
            ReportItemGetDataCycle[] tempArray = ReportItemGetDataCycle.values();
            for (ReportItemGetDataCycle temp : tempArray) {
                if (temp.getSelectValue().equals(value)) {
                    return temp;
                }
            }
        }
        return null;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public String getTitle() {
        return title;
    }

    public ReportItemGetDataCycle getNext() {
        return next;
    }

    /**
     * Returns 0 for a null date or for a month that does not close a period; for example, a
     * September date gives 3 under QUARTER and 0 under HALF_YEAR, while MONTH returns the month
     * itself.
     */
    public static Integer getPeriodQuarter(Date date, ReportItemGetDataCycle reportItemGetDataCycle) {
        if (null == date) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are zero-based, so 1 is added to get 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        // 按取数周期计算日期所在的期间序号，非期末月份返回0
        switch (reportItemGetDataCycle) {
            case QUARTER:
                switch (month) {
                    case 3:
                        return 1;
                    case 6:
                        return 2;
                    case 9:
                        return 3;
                    case 12:
                        return 4;
                    default:
                        return 0;
                }
            case MONTH:
                return month;
            case HALF_YEAR:
                switch (month) {
                    case 6:
                        return 1;
                    case 12:
                        return 2;
                    default:
                        return 0;
                }
            case YEAR:
                switch (month) {
                    case 12:
                        return 1;
                    default:
                        return 0;
                }
            default:
                break;
        }
        return 0;
    }

    public static ReportItemGetDataCycle getByTitle(String title) {
        if (StringUtils.isNotBlank(title)) {
            ReportItemGetDataCycle[] tempArray = ReportItemGetDataCycle.values();
            for (ReportItemGetDataCycle temp : tempArray) {
                if (temp.getTitle().equals(title)) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Scales the period index into the closing month of that period; for example, QUARTER with
     * period 2 gives month 6 and a last day of 30, and YEAR expects period 1 to reach month 12.
     */
    public String getDate(int year, int period) {
        int month = 0;
        switch (this) {
            case QUARTER:
                month = period * 3;//季报 第n月
                break;
            case MONTH:
                month = period;//月报 第n月
                break;
            case HALF_YEAR:
                month = period * 6;//半年 第n月
                break;
            case YEAR:
                month = period * 12;//年 第n月
                break;
            default:
                break;
        }

        Calendar cal = Calendar.getInstance();//获取当前日期
        cal.set(year, month - 1, 1);//定位到目标年月的第一天，再取该月最后一天
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        int lastDay = cal.get(Calendar.DAY_OF_MONTH);
        // No zero padding is applied, so month 3 produces a string ending in "-3-31".
        return year + "-" + month + "-" + lastDay;
    }


    /**
     * Takes the month of ipoPeriod as parsed by DateUtil, and any month not listed falls through
     * to 1; under QUARTER, March and every non-quarter-end month give 1, and YEAR always gives 1,
     * unlike getPeriodQuarter, which returns 0 for such months.
     */
    public int getPeriod(String ipoPeriod) {
        int month = Integer.parseInt(DateUtil.getMonth(DateUtil.strToDate(ipoPeriod)));

        switch (this) {
            case QUARTER:
                //季报
                if (month == 6) {
                    return 2;
                }
                if (month == 9) {
                    return 3;
                }
                if (month == 12) {
                    return 4;
                }
                break;
            case MONTH:
                //月报
                return month;
            case HALF_YEAR:
                //半年报
                if (month == 12) {
                    return 2;
                }
                break;
            default:
                break;
        }
        return 1;
    }
}
