/*
 * One titled step of an agent's analysis, stored as an element of a JSON array. Both title and
 * content are free text and may be null.
 */
package kd.laver.dfa.erp.common.dto;

/**
 * 智能体分析过程中的一步（dfa_rsprocess.thinkcontent_tag 的数组元素）
 */
public class AgentStep {

    private String title;

    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
