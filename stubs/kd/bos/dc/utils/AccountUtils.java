// Stand-in for the host's account lookup.
package kd.bos.dc.utils;

import kd.bos.dc.api.model.Account;

public class AccountUtils {

    public static Account getAccountById(String accountId) {
        return new Account(accountId);
    }
}
