// Stand-in for the host's data-centre account.
package kd.bos.dc.api.model;

public class Account {

    private final String accountId;

    public Account(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
