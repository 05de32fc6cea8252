/*
 * Groups a header string with a list of DataDetail entries; both stay null when the no-argument
 * constructor is used.
 */
package kd.laver.dfa.erp.common.dto;

import java.util.List;

public class DataDetailInfo {

    private String header;

    private List<DataDetail> dataDetailList;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<DataDetail> getDataDetailList() {
        return dataDetailList;
    }

    public void setDataDetailList(List<DataDetail> dataDetailList) {
        this.dataDetailList = dataDetailList;
    }

    public DataDetailInfo() {
    }

    /**
     * Keeps the given list reference without copying it.
     */
    public DataDetailInfo(String header, List<DataDetail> dataDetailList) {
        this.header = header;
        this.dataDetailList = dataDetailList;
    }
}
