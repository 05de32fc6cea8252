package kd.laver.dfa.common.utils;

/**
 * 异常工具：commons-lang3 的 ExceptionUtils
 */
public class ExceptionUtils extends org.apache.commons.lang3.exception.ExceptionUtils {
}
