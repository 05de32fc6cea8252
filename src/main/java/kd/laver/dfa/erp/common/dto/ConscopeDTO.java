/*
 * A serializable code-and-name pair for a consolidation scope, filled only by the constructor and
 * read through getters.
 */
package kd.laver.dfa.erp.common.dto;

import java.io.Serializable;

/**
 * @description:合并范围business对象
 */
public class ConscopeDTO implements Serializable{
    private static final long serialVersionUID = 1L;
    private String conscopeCode;      // 编码
    private String conscopeName;   // 名称

    /**
     * Arguments are stored as given, code first, then name.
     */
    public ConscopeDTO(String conscopecode, String conscopename) {
        this.conscopeCode = conscopecode;
        this.conscopeName = conscopename;
    }

    public String getConscopeCode() {
        return conscopeCode;
    }

    public String getConscopeName() {
        return conscopeName;
    }
}
