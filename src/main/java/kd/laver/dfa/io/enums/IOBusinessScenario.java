/*
 * Maps each dialogue business scenario to the string stored in the scenario_type column, and maps
 * that string back. getByValue scans the constants and returns null for any unknown value,
 * including null.
 */
package kd.laver.dfa.io.enums;

/**
 * 对话业务场景
 */
public enum IOBusinessScenario {
    /** 财报分析 */
    FIN_RPT_ANALYSIS("fin_rpt_analysis"),
    /** 财报对比 */
    FIN_RPT_PK("fin_rpt_pk");

    private final String value;

    IOBusinessScenario(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matching is exact and case-sensitive: "fin_rpt_pk" gives FIN_RPT_PK, while "FIN_RPT_PK"
     * gives null.
     */
    public static IOBusinessScenario getByValue(String value) {
        for (IOBusinessScenario scenario : values()) {
            if (scenario.value.equals(value)) {
                return scenario;
            }
        }
        return null;
    }
}
