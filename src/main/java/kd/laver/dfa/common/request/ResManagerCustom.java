/*
 * Passes multilingual text lookup straight to the platform ResManager, with description, resource
 * id, system type and format args.
 */
package kd.laver.dfa.common.request;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言文本
 */
public class ResManagerCustom {

    public static String loadKDString(String description, String resourceId, String systemType, Object... args) {
        return ResManager.loadKDString(description, resourceId, systemType, args);
    }
}
