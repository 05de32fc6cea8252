/*
 * Name and number for one report item data type, with a convenience constructor.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 报表项目数据类型
 */
public class ReportItemDataTypeResp implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;

    /**
     * Declaring the two-argument constructor removes the implicit no-arg one, so this one is
     * written out for bean-style creation.
     */
    public ReportItemDataTypeResp() {
    }

    public ReportItemDataTypeResp(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
