/*
 * Permission constants whose names are codes and whose name field holds an operation identifier;
 * fromName performs the reverse lookup.
 */
package kd.laver.dfa.erp.common.enums;

public enum PermissionType {
    QXX0001("FrameWorkQuery"), //检索/查询;
    QXX0002("FrameWorkAdd"), //分析框架新增;
    QXX0003("FrameWorkEdit"), //分析框架编辑;
    QXX0004("FrameWorkDelete"), //分析框架删除;
    QXX0005("FrameWorkUnenable"), //分析框架停用;
    QXX0008("FrameWorkEnable"), //分析框架启用;
    QXX0037("FrameWorkCopy"), //分析框架复制;
    FRF001("ReportGen"), //生成报告;

    ;
    private String name;

    PermissionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Calls equals on the constant's own name, so a null argument returns null instead of
     * throwing, and so does any unknown name.
     */
    public static PermissionType fromName(String name) {
        for (PermissionType type : PermissionType.values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
