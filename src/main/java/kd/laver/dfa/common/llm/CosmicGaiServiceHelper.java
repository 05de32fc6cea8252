/*
 * Calls the platform's gai prompt service synchronously through business-service dispatch, passing
 * prompt id, input and variables, and returns the answer's toString, or null when there is no
 * answer.
 */
package kd.laver.dfa.common.llm;

import java.util.Map;

import kd.bos.servicehelper.DispatchServiceHelper;

/**
 * 调用平台的大模型服务
 */
public class CosmicGaiServiceHelper {

    /** 同步调用提示词，返回模型的回答 */
    public static String syncCallLlm(String input, Long promptId, Map<String, Object> variables) {
        Object answer = DispatchServiceHelper.invokeBizService("ai", "gai", "GaiPromptService", "syncCall",
                promptId, input, variables);
        return answer == null ? null : answer.toString();
    }
}
