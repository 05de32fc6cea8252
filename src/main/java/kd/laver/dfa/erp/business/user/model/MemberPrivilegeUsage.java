/*
 * Carries a remaining-use count. Because it is a boxed Integer that may be null, callers that
 * unbox it must check for null first.
 */
package kd.laver.dfa.erp.business.user.model;

/**
 * 会员权益使用情况
 */
public class MemberPrivilegeUsage {

    /** 剩余次数 */
    private Integer remainingCount;

    public Integer getRemainingCount() {
        return remainingCount;
    }

    public void setRemainingCount(Integer remainingCount) {
        this.remainingCount = remainingCount;
    }
}
