/*
 * Request for the account query behind DataSrcIntegrator.getAcctList: the nested Data holds the
 * filter, and pageSize and pageNo select a page of results. The openapi ApiModel and ApiParam
 * annotations describe each field for the platform's open API, with required marking data and the
 * account table code.
 */
package kd.laver.dfa.erp.is.datasourceintegrate.dto;

import java.io.Serializable;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class AcctViewReq implements Serializable {

    /**
     * Null until set; it is marked required, so a request without it is incomplete.
     */
    @ApiParam(value = "过滤条件",required = true)
    private Data data;
    /**
     * Defaults to 1000 rows; the setter takes any int without range checks.
     */
    @ApiParam(value = "pageSize")
    private int pageSize = 1000;
    /**
     * Defaults to 1; the setter takes any int.
     */
    @ApiParam(value = "pageNo")
    private int pageNo = 1;

    /**
     * Filter fields; only accounttable_number is marked required, and any other field left null is
     * unset.
     */
    @ApiModel
    public static class Data implements Serializable {
        @ApiParam(value = "科目表.编码",required = true)
        private String accounttable_number;
        @ApiParam(value = "会计要素表ID")
        private String elementTableId;
        @ApiParam(value = "会计要素编码")
        private String accounttype_number;
        @ApiParam(value = "科目编码")
        private String number;
        @ApiParam(value = "科目名称")
        private String name;
        /**
         * Only filter field without an ApiParam annotation; it is held as a string, not a boolean.
         */
        private String isleaf;

        public String getAccounttable_number() {
            return accounttable_number;
        }

        public void setAccounttable_number(String accounttable_number) {
            this.accounttable_number = accounttable_number;
        }

        public String getAccounttype_number() {
            return accounttype_number;
        }

        public void setAccounttype_number(String accounttype_number) {
            this.accounttype_number = accounttype_number;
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

        public String getElementTableId() {
            return elementTableId;
        }

        public void setElementTableId(String elementTableId) {
            this.elementTableId = elementTableId;
        }

        public String getIsleaf() {
            return isleaf;
        }

        public void setIsleaf(String isleaf) {
            this.isleaf = isleaf;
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
