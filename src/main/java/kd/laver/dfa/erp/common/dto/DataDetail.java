/*
 * One table cell as a key/value pair of strings. Numeric values arrive as text and must be parsed
 * by whoever reads them.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 数据源表格的一格：行名和值
 */
public class DataDetail {

    private String dataKey;

    private String dataValue;

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public String getDataValue() {
        return dataValue;
    }

    public void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }
}
