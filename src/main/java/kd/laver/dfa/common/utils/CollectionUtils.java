package kd.laver.dfa.common.utils;

/**
 * 集合工具：commons-collections 的 CollectionUtils（isEmpty、isNotEmpty）
 */
public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {
}
