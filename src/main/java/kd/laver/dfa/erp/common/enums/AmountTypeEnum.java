/*
 * Enumerates 24 amount kinds, each pairing a camelCase key with a display name. The first twenty
 * cover five groups (current-period activity, period opening, period closing, year opening and
 * year to date), and each group is split into original and local currency and into debit and
 * credit. getAmountTypeEnum maps a stored key back to its constant.
 */
package kd.laver.dfa.erp.common.enums;

import kd.laver.dfa.common.request.ResManagerCustom;

public enum AmountTypeEnum {
    /**
     * Each name comes from ResManagerCustom.loadKDString with the default Chinese text, a resource
     * key that is unique per constant (AmountTypeEnum_0 to AmountTypeEnum_23) and the project
     * name. The call runs once when the enum class initializes, and its result is kept in the
     * final amountName.
     */
    DEBIT_FOR("debitFor", ResManagerCustom.loadKDString("本期发生-原币（借）", "AmountTypeEnum_0", "fi-dfa-erp-service")),
    DEBIT_LOCAL("debitLocal", ResManagerCustom.loadKDString("本期发生-本位币（借）", "AmountTypeEnum_1", "fi-dfa-erp-service")),
    CREDIT_FOR("creditFor", ResManagerCustom.loadKDString("本期发生-原币（贷）", "AmountTypeEnum_2", "fi-dfa-erp-service")),
    CREDIT_LOCAL("creditLocal", ResManagerCustom.loadKDString("本期发生-本位币（贷）", "AmountTypeEnum_3", "fi-dfa-erp-service")),

    BEGIN_DEBIT_FOR("beginDebitFor", ResManagerCustom.loadKDString("期初余额-原币（借）", "AmountTypeEnum_4", "fi-dfa-erp-service")),
    BEGIN_DEBIT_LOCAL("beginDebitLocal", ResManagerCustom.loadKDString("期初余额-本位币（借）", "AmountTypeEnum_5", "fi-dfa-erp-service")),
    BEGIN_CREDIT_FOR("beginCreditFor", ResManagerCustom.loadKDString("期初余额-原币（贷）", "AmountTypeEnum_6", "fi-dfa-erp-service")),
    BEGIN_CREDIT_LOCAL("beginCreditLocal", ResManagerCustom.loadKDString("期初余额-本位币（贷）", "AmountTypeEnum_7", "fi-dfa-erp-service")),

    END_DEBIT_FOR("endDebitFor", ResManagerCustom.loadKDString("期末余额-原币（借）", "AmountTypeEnum_8", "fi-dfa-erp-service")),
    END_DEBIT_LOCAL("endDebitLocal", ResManagerCustom.loadKDString("期末余额-本位币（借）", "AmountTypeEnum_9", "fi-dfa-erp-service")),
    END_CREDIT_FOR("endCreditFor", ResManagerCustom.loadKDString("期末余额-原币（贷）", "AmountTypeEnum_10", "fi-dfa-erp-service")),
    END_CREDIT_LOCAL("endCreditLocal", ResManagerCustom.loadKDString("期末余额-本位币（贷）", "AmountTypeEnum_11", "fi-dfa-erp-service")),

    YEAR_BEGIN_DEBIT_FOR("yearBeginDebitFor", ResManagerCustom.loadKDString("年初余额-原币（借）", "AmountTypeEnum_12", "fi-dfa-erp-service")),
    YEAR_BEGIN_DEBIT_LOCAL("yearBeginDebitLocal", ResManagerCustom.loadKDString("年初余额-本位币（借）", "AmountTypeEnum_13", "fi-dfa-erp-service")),
    YEAR_BEGIN_CREDIT_FOR("yearBeginCreditFor", ResManagerCustom.loadKDString("年初余额-原币（贷）", "AmountTypeEnum_14", "fi-dfa-erp-service")),
    YEAR_BEGIN_CREDIT_LOCAL("yearBeginCreditLocal", ResManagerCustom.loadKDString("年初余额-本位币（贷）", "AmountTypeEnum_15", "fi-dfa-erp-service")),

    YEAR_DEBIT_FOR("yearDebitFor", ResManagerCustom.loadKDString("本年累计-原币（借）", "AmountTypeEnum_16", "fi-dfa-erp-service")),
    YEAR_DEBIT_LOCAL("yearDebitLocal", ResManagerCustom.loadKDString("本年累计-本位币（借）", "AmountTypeEnum_17", "fi-dfa-erp-service")),
    YEAR_CREDIT_FOR("yearCreditFor", ResManagerCustom.loadKDString("本年累计-原币（贷）", "AmountTypeEnum_18", "fi-dfa-erp-service")),
    YEAR_CREDIT_LOCAL("yearCreditLocal", ResManagerCustom.loadKDString("本年累计-本位币（贷）", "AmountTypeEnum_19", "fi-dfa-erp-service")),

    /**
     * The four profit constants have no debit or credit split; they cover only original versus
     * local currency, for the current period and for the year to date.
     */
    PROFIT("profit",ResManagerCustom.loadKDString("本期实际损益发生额-原币", "AmountTypeEnum_20", "fi-dfa-erp-service")),
    PROFITLOCAL("profitLocal",ResManagerCustom.loadKDString("本期实际损益发生额-本位币", "AmountTypeEnum_21", "fi-dfa-erp-service")),

    YEARTODATEPROFIT("yearToDateProfit", ResManagerCustom.loadKDString("本年累计实际损益发生额-原币", "AmountTypeEnum_22", "fi-dfa-erp-service")),
    YEARTODATEPROFITLOCAL("yearToDateProfitLocal", ResManagerCustom.loadKDString("本年累计实际损益发生额-本位币", "AmountTypeEnum_23", "fi-dfa-erp-service")),


    ;
    private final String amountNumber;
    private final String amountName;

    public String getAmountNumber() {
        return amountNumber;
    }

    public String getAmountName() {
        return amountName;
    }

    AmountTypeEnum(String amountNumber, String amountName) {
        this.amountNumber = amountNumber;
        this.amountName = amountName;
    }

    /**
     * Scans the constants in declaration order and returns the first whose key equals the argument
     * exactly and case-sensitively, or null when none matches. A null argument also yields null,
     * because equals(null) is false. For example, "endCreditLocal" gives END_CREDIT_LOCAL, while
     * "EndCreditLocal" gives null.
     */
    public static AmountTypeEnum getAmountTypeEnum(String amountNumber) {
        for (AmountTypeEnum amountTypeEnum : AmountTypeEnum.values()) {
            if (amountTypeEnum.getAmountNumber().equals(amountNumber)) return amountTypeEnum;
        }
        return null;
    }

}
