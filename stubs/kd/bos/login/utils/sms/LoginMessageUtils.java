// Stand-in for the host's SMS login settings: the code timeout is the setting "msg_timeout" (seconds, default 60).
package kd.bos.login.utils.sms;

import kd.bos.dc.api.model.Account;
import stubs.Store;

public class LoginMessageUtils {

    public static int getMsgTimeout(Account account) {
        int timeout = Store.get().config().getIntValue("msg_timeout");
        return timeout > 0 ? timeout : 60;
    }
}
