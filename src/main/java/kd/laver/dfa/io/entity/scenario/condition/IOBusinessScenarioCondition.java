package kd.laver.dfa.io.entity.scenario.condition;

/**
 * 场景条件（dfa_scenario_user_record.scenario_condition 的 JSON）
 */
public abstract class IOBusinessScenarioCondition {
}
