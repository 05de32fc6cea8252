/*
 * Reads host default parameter values by key. The two-argument form returns the given default when
 * the stored value is null, empty or whitespace.
 */
package kd.laver.dfa.common.utils;

import kd.bos.login.user.DefaultParameterService;

/**
 * 系统配置项读取（宿主的参数配置）
 */
public class SysConfigServiceHelper {

    public static String getConfigValue(String key) {
        return DefaultParameterService.getDefaultValueByKey(key);
    }

    /** 配置为空时返回默认值 */
    public static String getConfigValue(String key, String defaultValue) {
        String value = getConfigValue(key);
        return StringUtils.isBlank(value) ? defaultValue : value;
    }
}
