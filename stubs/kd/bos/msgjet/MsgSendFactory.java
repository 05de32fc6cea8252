// Stand-in for the host's push channel to the browser: each message is printed to stderr and kept.
package kd.bos.msgjet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgSendFactory {

    private static final List<String[]> SENT = Collections.synchronizedList(new ArrayList<>());

    public interface MsgSender {
        void send(String channel, String message);
    }

    public static MsgSender getSender() {
        return (channel, message) -> {
            SENT.add(new String[]{channel, message});
            System.err.println("message to " + channel + ": " + message);
        };
    }

    /** what was pushed so far: channel and message */
    public static List<String[]> sent() {
        return SENT;
    }
}
