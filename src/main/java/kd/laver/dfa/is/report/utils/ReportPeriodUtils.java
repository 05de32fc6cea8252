/*
 * Steps a period string back by one period, wrapping into the previous year.
 */
package kd.laver.dfa.is.report.utils;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;

/**
 * 报表期间（yyyy-NN）工具
 */
public class ReportPeriodUtils {

    /** 上一期间，跨年时回到上年最后一期，如月报 2024-01 的上期为 2023-12 */
    public static String getPrePeriod(FiPeriodTypeEnum periodType, String period) {
        int year = Integer.parseInt(period.substring(0, 4));
        int num = Integer.parseInt(period.substring(5));
        // Given four periods per year, 2024-01 gives 2023-04 and 2024-03 gives 2024-02; the number
        // after the dash may be one or two digits, and the output is always padded to two.
        if (num <= 1) {
            year--;
            num = periodType.getPeriodsPerYear();
        } else {
            num--;
        }
        return String.format("%04d-%02d", year, num);
    }
}
