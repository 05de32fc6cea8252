/*
 * Adds two formula checks to commons-lang3 StringUtils.
 */
package kd.laver.dfa.common.utils;

/**
 * 字符串工具：commons-lang3 的 StringUtils，加上公式用到的数字和括号检查
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /** 是否为数值字面量，如 12、-3.5、0.25 */
    public static boolean isValidDigit(String str) {
        // Rejects exponents, a leading plus sign, and forms such as .5 or 5.
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }

    /** 圆括号是否成对匹配 */
    public static boolean matchBracket(String str) {
        // Fails as soon as the depth drops below zero, so )( is rejected even though the counts
        // match.
        int depth = 0;
        for (char c : str.toCharArray()) {
            if (c == '(') {
                depth++;
            } else if (c == ')' && --depth < 0) {
                return false;
            }
        }
        return depth == 0;
    }
}
