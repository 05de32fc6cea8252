/*
 * Asks the platform permission service whether a user holds a named permission item on a given
 * form.
 */
package kd.laver.dfa.common.utils;

import kd.bos.permission.PermissionServiceHelper;

/**
 * 权限项校验
 */
public class ItemPermissionUtil {

    /** 用户在该表单上是否拥有该权限项 */
    public static boolean checkIfHasPermission(Long userId, String formId, String permItemNumber) {
        return PermissionServiceHelper.hasPermItem(userId, formId, permItemNumber);
    }
}
