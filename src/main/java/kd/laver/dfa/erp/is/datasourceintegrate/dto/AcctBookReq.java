/*
 * Paged request for account books, carrying an optional book number filter in a nested data
 * object.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

/**
 * 账簿查询请求，data.number 为空时查全部
 */
public class AcctBookReq implements Serializable {

    private static final long serialVersionUID = 1L;

    private Data data;
    /**
     * Defaults apply when no setters are called: page size 1000, starting at page 1, so a bare
     * request asks for the first 1000 books.
     */
    private int pageSize = 1000;
    private int pageNo = 1;

    /**
     * Nested wrapper so the filter serializes under a data key; its number field is the only
     * filter shown.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        private String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
