/*
 * Classifies a five-slot array of 0/1 flags that records which data sources a framework is
 * configured with, and each constant holds a predicate over that array. isValid gates both matches
 * and getStates, so a malformed array matches nothing. Several constants can hold at once, which
 * is why getStates returns a set. Going by the predicates, INDICATOR tests slot 0, REPORT slot 1
 * and SUBJECT slot 2, while slots 3 and 4 carry the consolidated and non-consolidated flags.
 */
package kd.laver.dfa.erp.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public enum FrameWorkConfigType {
    ONLY_SUBJECT("只配置了科目", array -> array[0] == 0 && array[1] == 0 && array[2] == 1),
    ONLY_REPORT_OR_INDICATOR("只配置了财报或指标", array -> array[2] == 0 && (array[0] == 1 || array[1] == 1)),
    SUBJECT_WITH_OTHERS("配置了科目+其他任意数据源", array -> array[2] == 1 && (array[0] == 1 || array[1] == 1)),
    REPORT_IS_CONSOLIDATED("财报配置了合并", array -> array[3] == 1),
    REPORT_IS_NON_CONSOLIDATED("财报配置了非合并", array -> array[4] == 1),
    SUBJECT("配置了科目余额", array -> array[2] == 1),
    REPORT("配置了科目余额", array -> array[1] == 1),
    INDICATOR("配置了财务指标", array -> array[0] == 1);

    private final String description;
    /**
     * Called only after isValid passes, so it may index slots 0 to 4 without bounds checks.
     */
    private final Predicate<int[]> matcher;

    FrameWorkConfigType(String description, Predicate<int[]> matcher) {
        this.description = description;
        this.matcher = matcher;
    }

    public String getDescription() {
        return description;
    }

    public boolean matches(int[] FrameWorkArray) {
        if (!isValid(FrameWorkArray)) {
            return false;
        }
        return matcher.test(FrameWorkArray);
    }

    /**
     * Example: {0,1,1,1,0} yields SUBJECT_WITH_OTHERS, REPORT_IS_CONSOLIDATED, SUBJECT and REPORT;
     * invalid input yields an immutable empty set.
     */
    public static Set<FrameWorkConfigType> getStates(int[] FrameWorkArray) {
        if (!isValid(FrameWorkArray)) {
            return Collections.emptySet();
        }
        return Arrays.stream(FrameWorkConfigType.values())
                .filter(state -> state.matcher.test(FrameWorkArray))
                .collect(Collectors.toSet());
    }

    // 校验数组合法性
    public static boolean isValid(int[] array) {
        if (array == null || array.length != 5) return false;
        for (int value : array) {
            if (value != 0 && value != 1) return false;
        }
        // Slots 3 and 4 may be set only when slot 1 is set, so {0,0,1,1,0} is rejected.
        if (array[1] == 0 && (array[3] == 1 || array[4] == 1)) return false;
        return true;
    }
}
