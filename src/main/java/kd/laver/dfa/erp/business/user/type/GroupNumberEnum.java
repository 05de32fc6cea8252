package kd.laver.dfa.erp.business.user.type;

/**
 * Constant names match GroupIdEnum, but getNumber differs from name(): EA gives "AI_DFA_EA".
 */
public enum GroupNumberEnum {

    /**
     * 基础应用: AI_DFA_EA
     * 财务报告管理: AI_DFA_PFR
     * 投资者报告管理: AI_DFA_IWR
     * 报告复核与发布: AI_DFA_PFRAP
     * 投资者报告复核与发布: AI_AI_DFA_IWRAP
     */
    EA("AI_DFA_EA"),
    PFR("AI_DFA_PFR"),
    IWR("AI_DFA_IWR"),
    PFRAP("AI_DFA_PFRAP"),
    IWRAP("AI_AI_DFA_IWRAP");

    private final String number;

    GroupNumberEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

}
