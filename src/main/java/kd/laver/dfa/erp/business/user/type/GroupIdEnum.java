/*
 * Maps each of five group constants to a fixed numeric id, which the getter returns unchanged.
 */
package kd.laver.dfa.erp.business.user.type;

public enum GroupIdEnum {

    /**
     * 基础应用
     */
    EA(2234787411030805504L),

    /**
     * 财务报告管理
     */
    PFR(2234787583399922688L),

    /**
     * 投资者报告管理
     */
    IWR(2234787712676760576L),

    /**
     * 报告复核与发布
     */
    PFRAP(2234787884869716992L),

    /**
     * 投资者报告复核与发布
     */
    IWRAP(2234788072363494400L);

    /**
     * A boxed Long, so compare ids with equals rather than ==.
     */
    private final Long id;

    GroupIdEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

}
