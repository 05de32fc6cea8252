/*
 * Serializable holder for three strings (an id, a name and a number), set either all at once
 * through the constructor or one by one through setters.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

public class RptItemDataTypeResp implements Serializable
{

    private String itemDataTypeId;
    private String itemDataTypeName;
    private String itemDataTypeNumber;

    /**
     * Leaves all three fields null until the setters fill them.
     */
    public RptItemDataTypeResp()
    {
    }

    /**
     * Arguments go in the order id, name, number; all are Strings, so swapping two of them still
     * compiles.
     */
    public RptItemDataTypeResp(String itemDataTypeId, String itemDataTypeName, String itemDataTypeNumber)
    {
        this.itemDataTypeId = itemDataTypeId;
        this.itemDataTypeName = itemDataTypeName;
        this.itemDataTypeNumber = itemDataTypeNumber;
    }

    public String getItemDataTypeId()
    {
        return itemDataTypeId;
    }

    public void setItemDataTypeId(String itemDataTypeId)
    {
        this.itemDataTypeId = itemDataTypeId;
    }

    public String getItemDataTypeName()
    {
        return itemDataTypeName;
    }

    public void setItemDataTypeName(String itemDataTypeName)
    {
        this.itemDataTypeName = itemDataTypeName;
    }

    public String getItemDataTypeNumber()
    {
        return itemDataTypeNumber;
    }

    public void setItemDataTypeNumber(String itemDataTypeNumber)
    {
        this.itemDataTypeNumber = itemDataTypeNumber;
    }
}
