/*
 * multiply100 scales a ratio to a percent with two decimals, rounding half-up, so 0.12345 becomes
 * 12.35.
 */
package kd.laver.dfa.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数值工具
 */
public class NumberUtil {

    /** 乘以100（百分比展示），保留两位小数，四舍五入 */
    public static BigDecimal multiply100(BigDecimal value) {
        return value.multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
    }
}
