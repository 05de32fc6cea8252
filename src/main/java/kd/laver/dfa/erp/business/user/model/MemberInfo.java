/*
 * Holds one nullable Boolean. Null means validity was never set, which is distinct from an
 * explicit false.
 */
package kd.laver.dfa.erp.business.user.model;

/**
 * 会员信息
 */
public class MemberInfo {

    /** 会员是否有效 */
    private Boolean valid;

    public Boolean getValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }
}
