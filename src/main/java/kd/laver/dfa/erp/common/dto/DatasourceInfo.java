/*
 * Tags a table with a type string and holds its contents as a list of DataDetailInfo entries. The
 * list may be null when unset and is returned as stored.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

/**
 * 报告使用的一个数据源，按列拆开的表格
 */
public class DatasourceInfo {

    private String dataType;

    private List<DataDetailInfo> dataList;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<DataDetailInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataDetailInfo> dataList) {
        this.dataList = dataList;
    }
}
