/*
 * Four visibility flags for financial policy parameters: accounting system, accounting policy,
 * currency and amount unit. Each flag starts true, so a new instance shows every parameter until a
 * setter turns one off.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * Implements Serializable without a serialVersionUID, so the stream id comes from the class shape.
 */
public class FinPolicyParamVisibleVO implements Serializable {
    /**
     * 会计准则
     */
    private boolean acctSysVisible = true;

    /**
     * 会计政策
     */
    private boolean acctPolicyVisible = true;

    /**
     * 货币
     */
    private boolean currencyVisible = true;

    /**
     * 金额单位
     */
    private boolean amountUnitVisible = true;

    /**
     * A primitive boolean, so the getter uses the is- prefix and never returns null.
     */
    public boolean isAcctSysVisible() {
        return acctSysVisible;
    }

    public void setAcctSysVisible(boolean acctSysVisible) {
        this.acctSysVisible = acctSysVisible;
    }

    public boolean isAcctPolicyVisible() {
        return acctPolicyVisible;
    }

    public void setAcctPolicyVisible(boolean acctPolicyVisible) {
        this.acctPolicyVisible = acctPolicyVisible;
    }

    public boolean isCurrencyVisible() {
        return currencyVisible;
    }

    public void setCurrencyVisible(boolean currencyVisible) {
        this.currencyVisible = currencyVisible;
    }

    public boolean isAmountUnitVisible() {
        return amountUnitVisible;
    }

    public void setAmountUnitVisible(boolean amountUnitVisible) {
        this.amountUnitVisible = amountUnitVisible;
    }

}
