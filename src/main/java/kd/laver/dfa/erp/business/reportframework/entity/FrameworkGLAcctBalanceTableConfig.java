/*
 * Holds one paragraph's account balance settings. These are year-over-year and period-over-period
 * choices with their period counts, an account table number, and a list of view configurations.
 * Each view configuration pairs account entries (number, debit/credit direction, element number)
 * with several amount types. Only the view list decides hasConfigured, which Paragraph.config uses
 * for its third flag, so the other fields alone never mark a paragraph as configured.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.List;

import kd.laver.dfa.common.utils.CollectionUtils;

/**
 * 框架科目余额配置实体
 */
public class FrameworkGLAcctBalanceTableConfig implements Serializable {

    /**
     * This defaults to false, and its period count to 0. Nothing here ties the two together: a
     * count is kept even when the flag is false.
     */
    private boolean yoySelected;//是否选择同比

    private int yoyPeriodNum;//同比时期数

    /**
     * Like the year-over-year pair, this flag and its count are independent and default to false
     * and 0.
     */
    private boolean popSelected;//是否选择环比

    private int popPeriodNum;//环比时期数

    // 表单编号
    private String acctTableNumber;

    /**
     * The list is null until set. Null and empty both count as not configured.
     */
    private List<AccountViewConfig> accountViewConfigList;


    /** 科目余额视图配置类
     *
     */
    public static class AccountViewConfig implements Serializable {

        /**
         * Both lists default to null, and no check here requires them to be non-empty.
         */
        private List<AccountViewMessage> acctViewMessageList;

        private List<String> amountTypes;// 多个余额类型

        /**
         * The three strings are stored as given, without validation or default values.
         */
        public static class AccountViewMessage implements Serializable {

            //科目余额编号
            private String number;

            //借贷方向
            private String dc;


            //要素编号
            private String accountElementNumber;

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            public String getDc() {
                return dc;
            }

            public void setDc(String dc) {
                this.dc = dc;
            }

            public String getAccountElementNumber() {
                return accountElementNumber;
            }

            public void setAccountElementNumber(String accountElementNumber) {
                this.accountElementNumber = accountElementNumber;
            }
        }

        public List<AccountViewMessage> getAcctViewMessageList() {
            return acctViewMessageList;
        }

        public void setAcctViewMessageList(List<AccountViewMessage> acctViewMessageList) {
            this.acctViewMessageList = acctViewMessageList;
        }

        public List<String> getAmountTypes() {
            return amountTypes;
        }

        public void setAmountTypes(List<String> amountTypes) {
            this.amountTypes = amountTypes;
        }
    }

    public String getAcctTableNumber() {
        return acctTableNumber;
    }

    /**
     * Only this setter returns this for chaining; the others return void.
     */
    public FrameworkGLAcctBalanceTableConfig setAcctTableNumber(String acctTableNumber) {
        this.acctTableNumber = acctTableNumber;
        return this;
    }

    public boolean isYoySelected() {
        return yoySelected;
    }

    public void setYoySelected(boolean yoySelected) {
        this.yoySelected = yoySelected;
    }

    public int getYoyPeriodNum() {
        return yoyPeriodNum;
    }

    public void setYoyPeriodNum(int yoyPeriodNum) {
        this.yoyPeriodNum = yoyPeriodNum;
    }

    public boolean isPopSelected() {
        return popSelected;
    }

    public void setPopSelected(boolean popSelected) {
        this.popSelected = popSelected;
    }

    public int getPopPeriodNum() {
        return popPeriodNum;
    }

    public void setPopPeriodNum(int popPeriodNum) {
        this.popPeriodNum = popPeriodNum;
    }

    public List<AccountViewConfig> getAccountViewConfigList() {
        return accountViewConfigList;
    }

    public void setAccountViewConfigList(List<AccountViewConfig> accountViewConfigList) {
        this.accountViewConfigList = accountViewConfigList;
    }
    /**
     * For example, yoySelected true with an empty view list still gives false. A non-empty list
     * gives true even when its entries hold empty message or amount-type lists.
     */
    public boolean hasConfigured() {
        return CollectionUtils.isNotEmpty(accountViewConfigList);
    }
}
