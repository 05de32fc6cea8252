/*
 * One report item group, identified by id, number and name, with toParams to pass it to the report
 * service as query parameters.
 */
package kd.laver.dfa.is.report.pojo.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 报表项目分组
 */
public class GroupDTO implements Serializable {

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

    /** 作为查询参数传给报表服务的形式 */
    public Map<String, Object> toParams() {
        // A new map is built on every call, so changing it does not touch the DTO; null fields are
        // still stored as keys with null values, which HashMap allows.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("number", number);
        params.put("name", name);
        return params;
    }
}
