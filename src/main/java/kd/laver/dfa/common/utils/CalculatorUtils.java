/*
 * Two formula helpers. splitFormula cuts an indicator formula into operator and operand tokens.
 * calculateLifeScriptEngine evaluates a purely numeric expression with a recursive-descent Parser
 * over BigDecimal. It rejects unbalanced brackets and any text left unparsed.
 */
package kd.laver.dfa.common.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * 公式工具：拆分指标公式，计算只含数值、四则运算、括号与 Math.abs 的表达式
 */
public class CalculatorUtils {

    private static final String OPERATORS = "+-*/()^";

    /**
     * 拆分公式：运算符与括号各为一项，其余连续字符（数值、报表项.维度、ABS、A、TTM、MRQ、N）为一项
     *
     * @param formula      公式（已去空格）
     * @param checkBracket 是否校验括号成对
     */
    public static List<String> splitFormula(String formula, boolean checkBracket) {
        if (checkBracket && !StringUtils.matchBracket(formula)) {
            throw new IllegalArgumentException("公式括号不匹配:" + formula);
        }
        List<String> tokens = new ArrayList<>(16);
        StringBuilder word = new StringBuilder();
        for (char c : formula.toCharArray()) {
            if (OPERATORS.indexOf(c) < 0) {
                word.append(c);
                continue;
            }
            if (word.length() > 0) {
                tokens.add(word.toString());
                word.setLength(0);
            }
            tokens.add(String.valueOf(c));
        }
        if (word.length() > 0) {
            tokens.add(word.toString());
        }
        return tokens;
    }

    /**
     * 计算表达式，括号不成对、语法错误或除数为0时抛出异常
     */
    public static String calculateLifeScriptEngine(String expression) {
        String exp = expression.replace(" ", "");
        if (!StringUtils.matchBracket(exp)) {
            throw new IllegalArgumentException("表达式括号不匹配:" + expression);
        }
        Parser parser = new Parser(exp);
        BigDecimal value = parser.sum();
        // The parser stops at the first character it cannot read, so for 2x the position stays at
        // 1 and the expression is rejected here.
        if (parser.pos != exp.length()) {
            throw new IllegalArgumentException("表达式无效:" + expression);
        }
        // Turns 2.500 into 2.5 and 1E+2 into 100, so the result never uses exponent notation.
        return value.stripTrailingZeros().toPlainString();
    }

    /** 递归下降：sum = product {(+|-) product}，product = unary {(*|/) unary} */
    private static class Parser {
        private final String exp;
        private int pos;

        Parser(String exp) {
            this.exp = exp;
        }

        BigDecimal sum() {
            BigDecimal value = product();
            while (pos < exp.length() && (exp.charAt(pos) == '+' || exp.charAt(pos) == '-')) {
                value = exp.charAt(pos++) == '+' ? value.add(product()) : value.subtract(product());
            }
            return value;
        }

        BigDecimal product() {
            BigDecimal value = unary();
            while (pos < exp.length() && (exp.charAt(pos) == '*' || exp.charAt(pos) == '/')) {
                // Division rounds to 16 significant digits, half-even, so 1/3 gives
                // 0.3333333333333333; a zero divisor throws ArithmeticException.
                value = exp.charAt(pos++) == '*' ? value.multiply(unary()) : value.divide(unary(), MathContext.DECIMAL64);
            }
            return value;
        }

        BigDecimal unary() {
            if (exp.startsWith("-", pos) || exp.startsWith("+", pos)) {
                // Signs nest recursively, so --3 is 3 and -(2) is -2, and a sign binds tighter
                // than * and /.
                return exp.charAt(pos++) == '-' ? unary().negate() : unary();
            }
            if (exp.startsWith("Math.abs(", pos)) {
                // Skips only the name and leaves pos on the opening bracket, so the next unary
                // call parses the bracketed argument.
                pos += "Math.abs".length();
                return unary().abs();
            }
            if (exp.startsWith("(", pos)) {
                pos++;
                BigDecimal value = sum();
                if (!exp.startsWith(")", pos++)) {
                    throw new IllegalArgumentException("表达式无效:" + exp);
                }
                return value;
            }
            int start = pos;
            // A literal is digits, dots, E and a minus right after E, as in 1.5E-3; malformed or
            // empty text makes BigDecimal throw NumberFormatException.
            while (pos < exp.length() && (Character.isDigit(exp.charAt(pos)) || exp.charAt(pos) == '.'
                    || exp.charAt(pos) == 'E' || (pos > start && exp.charAt(pos - 1) == 'E' && exp.charAt(pos) == '-'))) {
                pos++;
            }
            return new BigDecimal(exp.substring(start, pos));
        }
    }
}
