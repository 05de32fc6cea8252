/*
 * Common type for the per-statement data kind enums, so that any of them can be handled through
 * getValue.
 */
package kd.laver.dfa.is.report.enums.datatype;

/**
 * 报表项目数据类型（各报表种类的枚举实现它），值与枚举名相同
 */
public interface FiItemDataType {

    String getValue();
}
