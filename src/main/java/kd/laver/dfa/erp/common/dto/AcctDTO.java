/*
 * A serializable holder of three accounting codes that are set only through the constructor and
 * read through getters. There are no setters, so changing a code means building a new instance.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * @description: 账套business对象
 */
public class AcctDTO implements Serializable {
    /**
     * The fixed id keeps serialized instances readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private String acctsyscode;      // 会计准则编码
    private String acctpolicycode;   // 会计政策编码
    private String acctorgcode;     // 核算组织编码

    public AcctDTO(String acctsyscode, String acctpolicycode, String acctorgcode) {
        this.acctsyscode = acctsyscode;
        this.acctpolicycode = acctpolicycode;
        this.acctorgcode = acctorgcode;
    }

    public String getAcctsyscode() {
        return acctsyscode;
    }

    public String getAcctpolicycode() {
        return acctpolicycode;
    }

    public String getAcctorgcode() {
        return acctorgcode;
    }

}
