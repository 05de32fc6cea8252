/*
 * Keeps per-process chat data in a static concurrent map so any code running a process can fetch
 * it by processId. Instances come only from create, which registers the context under the
 * request's processId and replaces any earlier one with the same id.
 */
package kd.laver.dfa.common.chat.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对话处理的上下文，按 processId 保存，处理过程中可取回
 */
public class ChatContext {

    private static final Map<String, ChatContext> CONTEXTS = new ConcurrentHashMap<>();

    private final String requestId;

    private final String userId;

    private final String traceId;

    private final ChatRequest request;

    private ChatContext(String requestId, String userId, String traceId, ChatRequest request) {
        this.requestId = requestId;
        this.userId = userId;
        this.traceId = traceId;
        this.request = request;
    }

    public static ChatContext create(String requestId, String userId, String traceId, ChatRequest request) {
        ChatContext context = new ChatContext(requestId, userId, traceId, request);
        // A null request, or a null processId, throws NullPointerException here, because
        // ConcurrentHashMap rejects null keys.
        CONTEXTS.put(request.getProcessId(), context);
        return context;
    }

    public static ChatContext get(String processId) {
        return CONTEXTS.get(processId);
    }

    public ChatRequest getRequest() {
        return request;
    }
}
