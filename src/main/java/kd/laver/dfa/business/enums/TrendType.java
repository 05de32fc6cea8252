/*
 * Defines the trends an indicator comparison can use. Each trend knows how many report periods it
 * covers and how many months lie between them, and getTrendReportDate turns a trend value and a
 * report date into those period-end dates.
 */
package kd.laver.dfa.business.enums;

import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/**
 * 指标对比的趋势：本期、近三年同期、近四个季度
 */
public enum TrendType {
    CURRENT_PERIOD("currentPeriod", "本期", 1, 0),
    LAST_THREE_YEARS("lastThreeYears", "近三年同期", 3, 12),
    LAST_FOUR_QUARTERS("lastFourQuarters", "近四个季度", 4, 3);

    private final String value;
    private final String name;
    /** 报告期个数 */
    private final int count;
    /** 相邻报告期间隔月数 */
    private final int monthStep;

    TrendType(String value, String name, int count, int monthStep) {
        this.value = value;
        this.name = name;
        this.count = count;
        this.monthStep = monthStep;
    }

    /**
     * 趋势对应的报告期（yyyy-MM-dd，月末），从早到晚，最后一个为当前报告期；未知趋势只取当前报告期
     */
    public static List<String> getTrendReportDate(String trend, String reportDate) {
        // Starts from CURRENT_PERIOD, so a null or unknown trend yields just the report date.
        TrendType type = CURRENT_PERIOD;
        for (TrendType t : values()) {
            if (t.value.equals(trend)) {
                type = t;
            }
        }
        // LocalDate.parse needs ISO yyyy-MM-dd and throws DateTimeParseException for any other
        // form.
        LocalDate date = LocalDate.parse(reportDate);
        List<String> dates = new ArrayList<>(type.count);
        for (int i = type.count - 1; i >= 0; i--) {
            // Each date steps back i*monthStep months and then moves to the month end.
            // lastFourQuarters from 2024-06-30 gives 2023-09-30, 2023-12-31, 2024-03-31,
            // 2024-06-30. The month-end step also corrects clamped days: 2024-06-30 minus 6 months
            // is 2023-12-30, which becomes 2023-12-31.
            dates.add(date.minusMonths((long) i * type.monthStep).with(TemporalAdjusters.lastDayOfMonth()).toString());
        }
        return dates;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
