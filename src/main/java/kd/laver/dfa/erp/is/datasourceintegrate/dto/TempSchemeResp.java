/*
 * One report template scheme: its id, number, name and report type, plus the list of item data
 * types it supports.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;
import java.util.List;

/**
 * 报表模板方案及其项目数据类型
 */
public class TempSchemeResp implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The id and the number are separate properties; callers must pick whichever one their lookup
     * keys on.
     */
    private String tempSchemeId;
    private String number;
    private String name;
    private String rptType;
    /**
     * The element type is RptItemDataTypeResp. The list may be null when unset and is returned as
     * stored, not copied.
     */
    private List<RptItemDataTypeResp> itemDataTypeList;

    public String getTempSchemeId() {
        return tempSchemeId;
    }

    public void setTempSchemeId(String tempSchemeId) {
        this.tempSchemeId = tempSchemeId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRptType() {
        return rptType;
    }

    public void setRptType(String rptType) {
        this.rptType = rptType;
    }

    public List<RptItemDataTypeResp> getItemDataTypeList() {
        return itemDataTypeList;
    }

    public void setItemDataTypeList(List<RptItemDataTypeResp> itemDataTypeList) {
        this.itemDataTypeList = itemDataTypeList;
    }
}
