package kd.laver.dfa.io.entity.scenario.condition;

/**
 * 财报分析的场景条件
 */
public class IOFinRptAnalysisCondition extends IOBusinessScenarioCondition {
}
