/*
 * Mutable bean pairing a chat session id with the id of one processing run; ChatContext keys its
 * registry on the processId.
 */
package kd.laver.dfa.common.chat.entity;

/**
 * 一次对话请求：所属会话和本次处理的 id
 */
public class ChatRequest {

    private String sessionId;

    private String processId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }
}
