/*
 * Routes chat progress messages to a browser websocket channel. A process must first be bound to a
 * channel with bindWsId; processChat and send then look the channel up by processId and drop
 * messages silently for unbound processes. The process-to-channel map is static and shared by all
 * threads.
 */
package kd.laver.dfa.common.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;

import kd.bos.msgjet.MsgSendFactory;
import kd.laver.dfa.common.chat.entity.ChatContext;

/**
 * 对话会话与浏览器 websocket 通道：处理过程绑定通道，进度推送到该通道
 */
public class SessionServiceHelper {

    private static final Map<String, String> PROCESS_WS = new ConcurrentHashMap<>();

    /** 会话的 websocket 通道 */
    public static String getWs(String sessionId) {
        return "dfa_chat_" + sessionId;
    }

    public static void bindWsId(String processId, String wsId) {
        PROCESS_WS.put(processId, wsId);
    }

    /** 开始处理：通知会话该过程处理中 */
    public static void processChat(String processId) {
        ChatContext context = ChatContext.get(processId);
        JSONObject msg = new JSONObject(true);
        // The session id goes out as null when no ChatContext was created for this process.
        msg.put("sessionId", context == null ? null : context.getRequest().getSessionId());
        msg.put("processId", processId);
        msg.put("status", "processing");
        send(processId, msg.toJSONString());
    }

    /** 推送到该过程绑定的通道，未绑定则不推送 */
    public static void send(String processId, String message) {
        String ws = PROCESS_WS.get(processId);
        if (ws != null) {
            MsgSendFactory.getSender().send(ws, message);
        }
    }
}
