/*
 * Answers whether the current user holds a named permission item, checked through
 * ItemPermissionUtil with the user id taken from UserCtx. Framework actions are checked on
 * dfa_rptframework, and every framework check except QXX0001 itself also requires QXX0001. A user
 * lacking it is therefore denied all six other framework actions. Report generation is checked on
 * dfa_frfreport with no such prerequisite. checkPermission is the string entry point that routes a
 * name to one of these checks.
 */
package kd.laver.dfa.erp.business.permisson;

import kd.laver.dfa.common.user.UserCtx;
import kd.laver.dfa.common.utils.ItemPermissionUtil;
import kd.laver.dfa.erp.common.enums.PermissionType;

/**
 * 检查框架权限相关信息服务
 * 用于权限校验：检查框架权限和报告生成权限
 */
public class CheckFRFPermissionService {

    /**
     * 检查框架权限
     *
     * @param permissionType 权限类型
     * @return 是否有权限
     */
    public static boolean checkPermission(String permissionType) {
        // A null, empty or whitespace-only name is refused before any enum lookup takes place.
        if (permissionType == null || permissionType.trim().isEmpty()) {
            return false;
        }
        // 使用 PermissionType 枚举进行类型安全的权限检查
        PermissionType type = PermissionType.fromName(permissionType);
        // A name that PermissionType cannot resolve is refused rather than raised as an error.
        if (type == null) {
            return false;
        }
        switch (type) {
            case FRF001:
                return checkReportGenPermission();
            case QXX0001:
                return checkFrameWorkQueryPermission();
            case QXX0002:
                return checkFrameWorkAddPermission();
            case QXX0003:
                return checkFrameWorkEditPermission();
            case QXX0004:
                return checkFrameWorkDeletePermission();
            case QXX0005:
                return checkFrameWorkUnenablePermission();
            case QXX0008:
                return checkFrameWorkEnablePermission();
            case QXX0037:
                return checkFrameWorkCopyPermission();
            // Any PermissionType constant without a case above is denied.
            default:
                return false;
        }
    }

    public static boolean checkFrameWorkQueryPermission() {
        // 检查QXX0001权限
        return ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0001");
    }

    public static boolean checkFrameWorkAddPermission() {
        // 检查QXX0002权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0002");
    }

    public static boolean checkFrameWorkEditPermission() {
        // 检查QXX0003权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0003");
    }

    public static boolean checkFrameWorkDeletePermission() {
        // 检查QXX0004权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0004");
    }

    public static boolean checkFrameWorkUnenablePermission() {
        // 检查QXX0005权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0005");
    }

    public static boolean checkFrameWorkEnablePermission() {
        // 检查QXX0008权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0008");
    }

    public static boolean checkFrameWorkCopyPermission() {
        // 检查QXX0037权限和QXX0001权限是否都存在
        return checkFrameWorkQueryPermission() &&
                ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_rptframework", "QXX0037");
    }

    /**
     * This uses a different form key from the framework checks and needs no QXX0001.
     */
    public static boolean checkReportGenPermission() {
        // 检查FRF001权限
        return ItemPermissionUtil.checkIfHasPermission(Long.valueOf(UserCtx.get().getUserId()), "dfa_frfreport", "FRF001");
    }
}
