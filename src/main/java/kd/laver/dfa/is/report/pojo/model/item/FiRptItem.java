/*
 * Holds one indicator item as read from the metric records: code and name through the CodeName
 * parent, plus the record id, Chinese and English unit switch values, parameter names with their
 * values, a local unit code and the group it belongs to. FiRptItemOpenServiceImpl fills every
 * field except unit, and FiQuotaOpenServiceImpl sends only the code, params and paramsValues of
 * each item to the market data service.
 */
package kd.laver.dfa.is.report.pojo.model.item;

import java.util.List;

import kd.laver.dfa.common.entity.CodeName;
import kd.laver.dfa.is.report.enums.SwitchUnitEN;
import kd.laver.dfa.is.report.enums.SwitchUnitZH;

/**
 * 全球指标项（global_stock_metric）或本地指标项：编码、名称、单位、参数与分组
 */
public class FiRptItem extends CodeName {

    private String id;
    private SwitchUnitZH switchUnitZN;
    private SwitchUnitEN switchUnitEN;
    /**
     * Filled by splitting a comma-separated column and set only together with paramsValues; when
     * either column is empty both stay null, so callers must handle null rather than an empty
     * list.
     */
    private List<String> params;
    private List<String> paramsValues;
    /** 本地指标的单位编码 */
    private String unit;
    private String groupCode;
    private String groupName;

    public FiRptItem() {
    }

    public FiRptItem(String code, String name) {
        super(code, name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SwitchUnitZH getSwitchUnitZN() {
        return switchUnitZN;
    }

    public void setSwitchUnitZN(SwitchUnitZH switchUnitZN) {
        this.switchUnitZN = switchUnitZN;
    }

    public SwitchUnitEN getSwitchUnitEN() {
        return switchUnitEN;
    }

    public void setSwitchUnitEN(SwitchUnitEN switchUnitEN) {
        this.switchUnitEN = switchUnitEN;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public List<String> getParamsValues() {
        return paramsValues;
    }

    public void setParamsValues(List<String> paramsValues) {
        this.paramsValues = paramsValues;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
