/*
 * One chart of accounts: number, name, and the id of its element table.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 科目表，elementid_id 为其会计要素表
 */
public class AcctTableResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String number;
    private String name;
    /**
     * Accessors keep the underscore, so the property maps as elementid_id.
     */
    private String elementid_id;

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

    public String getElementid_id() {
        return elementid_id;
    }

    public void setElementid_id(String elementid_id) {
        this.elementid_id = elementid_id;
    }
}
