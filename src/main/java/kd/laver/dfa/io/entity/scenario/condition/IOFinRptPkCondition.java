package kd.laver.dfa.io.entity.scenario.condition;

/**
 * 财报对比的场景条件
 */
public class IOFinRptPkCondition extends IOBusinessScenarioCondition {
}
