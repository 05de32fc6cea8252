/*
 * Analysis-report scenes with display names; business, aioutline and aioutlinefile share one name,
 * so the name alone cannot identify a scene.
 */
package kd.laver.dfa.erp.common.enums;

public enum ReportAnalysisScene {
    business("经营分析报告"),
    finance("财务分析报告"),
    aioutline("经营分析报告"),
    aioutlinefile("经营分析报告")

    ;

    private final String sceneName;

    ReportAnalysisScene(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneName() {
        return sceneName;
    }
}
