/*
 * Converts period codes to report dates and back, and renders a period code as display text. Each
 * conversion depends on how many months one period spans, which monthsOf derives from the period
 * type.
 */
package kd.laver.dfa.business.utils;

import java.time.YearMonth;
import java.util.List;
import java.util.stream.Collectors;

import kd.laver.dfa.is.report.enums.FiPeriodTypeEnum;

/**
 * 期间编码（yyyy-NN：月、季、半年序号，年度为 yyyy-01 或 yyyy）与报告期（yyyy-MM-dd，期末日）的转换
 */
public class PeriodUtil {

    /** 期间编码转报告期，如季度 2024-02 -> 2024-06-30，月度 2024-03 -> 2024-03-31 */
    public static List<String> convertCSRCQuarterlyReportDate(FiPeriodTypeEnum periodType, List<String> periods) {
        return periods.stream().map(period -> {
            String[] parts = period.split("-");
            // Annual periods, and codes with no -NN part, use index 1, so annual 2024 and 2024-01
            // both map to month 1*12, ending 2024-12-31.
            int index = periodType == FiPeriodTypeEnum.ANNUAL || parts.length < 2 ? 1 : Integer.parseInt(parts[1]);
            // The index times the months per period gives the closing month. Quarter 3 is 3*3 =
            // month 9, so 2024-09-30. An index past the year's last period makes YearMonth.of
            // throw.
            return YearMonth.of(Integer.parseInt(parts[0]), index * monthsOf(periodType)).atEndOfMonth().toString();
        }).collect(Collectors.toList());
    }

    /** 报告期转期间编码，如季度 2024-06-30 -> 2024-02，年度 2024-12-31 -> 2024-01 */
    public static List<String> convertCSRC2RealReportDate(FiPeriodTypeEnum periodType, List<String> reportDates) {
        return reportDates.stream().map(date -> {
            // Reads the month from characters 5-6, so the input must be zero-padded yyyy-MM-dd.
            int month = Integer.parseInt(date.substring(5, 7));
            // (month-1)/monthsPerPeriod+1 picks the period. Quarterly 2024-06-30 gives (6-1)/3+1 =
            // 2, so 2024-02, and annual December gives (12-1)/12+1 = 1.
            return String.format("%s-%02d", date.substring(0, 4), (month - 1) / monthsOf(periodType) + 1);
        }).collect(Collectors.toList());
    }

    /** 期间显示文本，如 2024年3月、2024年第2季度、2024年上半年、2024年度 */
    public static String std2text(String period, String periodType) {
        String[] parts = period.split("-");
        int index = parts.length < 2 ? 1 : Integer.parseInt(parts[1]);
        // If getByValue returns null, the switch throws a NullPointerException. Any type not
        // listed, including annual, gets the yyyy年度 text.
        switch (FiPeriodTypeEnum.getByValue(periodType)) {
            case MONTHLY:
                return parts[0] + "年" + index + "月";
            case QUARTERLY:
                return parts[0] + "年第" + index + "季度";
            case SEMI_ANNUAL:
                return parts[0] + (index == 1 ? "年上半年" : "年下半年");
            default:
                return parts[0] + "年度";
        }
    }

    /** 每期月数 */
    private static int monthsOf(FiPeriodTypeEnum periodType) {
        // Uses integer division, so a quarterly type with 4 periods per year gives 3 months. A
        // count that does not divide 12 would leave the period lengths short of a full year.
        return 12 / periodType.getPeriodsPerYear();
    }
}
