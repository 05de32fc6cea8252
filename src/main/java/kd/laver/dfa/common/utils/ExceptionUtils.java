package kd.laver.dfa.common.utils;

/**
 * 异常工具：commons-lang3 的 ExceptionUtils（getRootCauseMessage 等）
 */
public class ExceptionUtils extends org.apache.commons.lang3.exception.ExceptionUtils {
}
