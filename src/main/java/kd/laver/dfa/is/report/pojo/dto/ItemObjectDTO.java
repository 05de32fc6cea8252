/*
 * Plain serializable bean for one report item, identified by id, number and name, all held as
 * strings.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;

/**
 * 报表项目
 */
public class ItemObjectDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String number;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
