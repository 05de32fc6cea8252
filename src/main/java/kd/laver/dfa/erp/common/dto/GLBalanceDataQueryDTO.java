/*
 * Carries the parameters of a general-ledger balance query that is exposed through the OpenAPI
 * annotations. The query takes an account book and a start and end period, plus optional table,
 * element, account-list, debit/credit-direction and amount-type filters. It also has two switches
 * with defaults. Every method only reads or writes one field, and there is no validation.
 */
package kd.laver.dfa.erp.common.dto;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

/**   
 * @Description 余额查询参数
 */
@ApiModel
public class GLBalanceDataQueryDTO implements Serializable {
    /**
     * 账簿编码
     */
    @ApiParam(value = "账簿编码", required = true)
    private String accountBookNumber;

    /**
     * 开始期间
     */
    @ApiParam(value = "开始期间编码", required = true)
    private String startPeriodNumber;

    /**
     * 结束期间
     */
    @ApiParam(value = "结束期间编码", required = true)
    private String endPeriodNumber;

    /**
     * 科目表
     */
    @ApiParam(value = "科目表编码")
    private String acctTableNumber;

    /**
     * 会计要素
     */
    @ApiParam(value = "会计要素编码")
    private String accountElementNumber;

    /**
     * 科目编码 列表
     */
    @ApiParam(value = "会计科目列表")
    private List<String> accountNumberList;

    /**
     * 科目借贷方向
     */
    @ApiParam(value = "会计科目借贷方向列表")
    private List<String> accountViewDCList;

    /**
     * 金额类型
     */
    @ApiParam(value = "金额类型")
    private List<String> amountTypes;

    /**
     * 损益结转
     */
    @JSONField(name = "isSubstractPL")
    private boolean isSubstractPL = true;

    /**
     * 科目层级
     */
    private Integer level = 1;

    /**
     * Account book, start period and end period are the three fields whose ApiParam annotations
     * set required to true. The getter returns whatever string was stored, null included.
     */
    public String getAccountBookNumber() {
        return accountBookNumber;
    }

    public void setAccountBookNumber(String accountBookNumber) {
        this.accountBookNumber = accountBookNumber;
    }

    /**
     * Nothing in this class checks that the start and end periods are present or in order. The
     * required flag on their annotations is only metadata here.
     */
    public String getStartPeriodNumber() {
        return startPeriodNumber;
    }

    public void setStartPeriodNumber(String startPeriodNumber) {
        this.startPeriodNumber = startPeriodNumber;
    }

    public String getEndPeriodNumber() {
        return endPeriodNumber;
    }

    public void setEndPeriodNumber(String endPeriodNumber) {
        this.endPeriodNumber = endPeriodNumber;
    }

    public String getAcctTableNumber() {
        return acctTableNumber;
    }

    public void setAcctTableNumber(String acctTableNumber) {
        this.acctTableNumber = acctTableNumber;
    }

    public String getAccountElementNumber() {
        return accountElementNumber;
    }

    public void setAccountElementNumber(String accountElementNumber) {
        this.accountElementNumber = accountElementNumber;
    }

    public List<String> getAccountNumberList() {
        return accountNumberList;
    }

    public void setAccountNumberList(List<String> accountNumberList) {
        this.accountNumberList = accountNumberList;
    }

    public List<String> getAmountTypes() {
        return amountTypes;
    }

    public void setAmountTypes(List<String> amountTypes) {
        this.amountTypes = amountTypes;
    }

    public List<String> getAccountViewDCList() {
        return accountViewDCList;
    }

    public void setAccountViewDCList(List<String> accountViewDCList) {
        this.accountViewDCList = accountViewDCList;
    }

    /**
     * The field starts as true, so an instance built without a setSubstractPL call keeps it on.
     * The JSONField annotation on the field fixes the JSON key as isSubstractPL instead of leaving
     * it to the names of this is-prefixed getter and setter.
     */
    public boolean isSubstractPL() {
        return isSubstractPL;
    }

    public void setSubstractPL(boolean substractPL) {
        isSubstractPL = substractPL;
    }

    /**
     * Defaults to 1 on a new instance. Because it is an Integer, the setter also accepts null and
     * stores it unchanged.
     */
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }
}
