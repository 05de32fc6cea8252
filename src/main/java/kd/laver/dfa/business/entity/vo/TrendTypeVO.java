/*
 * Holds one trend option for display. value is the code a request sends back, and name is its
 * label, as with TrendType's getValue and getName.
 */
package kd.laver.dfa.business.entity.vo;

/**
 * 可选的趋势类型
 */
public class TrendTypeVO {

    private String value;
    private String name;

    public TrendTypeVO() {
    }

    public TrendTypeVO(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
