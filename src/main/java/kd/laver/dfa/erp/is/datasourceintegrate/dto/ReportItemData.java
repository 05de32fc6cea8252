/*
 * One report item within a template scheme, with three string identifiers: id, name and number.
 * itemId and itemNumber are separate properties, and neither is checked for null or format here.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 报表模板方案中的报表项目
 */
public class ReportItemData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String itemId;
    private String itemName;
    private String itemNumber;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNumber() {
        return itemNumber;
    }

    public void setItemNumber(String itemNumber) {
        this.itemNumber = itemNumber;
    }
}
