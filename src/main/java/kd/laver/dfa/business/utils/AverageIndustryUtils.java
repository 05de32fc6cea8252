/*
 * Computes averages of industry values as BigDecimal.
 */
package kd.laver.dfa.business.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

/**
 * 行业均值工具
 */
public class AverageIndustryUtils {

    /** 算术平均值，空列表返回 null */
    public static BigDecimal arithmeticMean(List<BigDecimal> values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        // DECIMAL64 rounds to 16 significant digits, so 10/3 gives 3.333333333333333 instead of
        // throwing for a result that never ends. A null element makes add throw.
        return values.stream().reduce(BigDecimal.ZERO, BigDecimal::add)
                .divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
    }
}
