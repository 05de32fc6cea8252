/*
 * Maps each prompt variant, deep-reasoning or general model, to the numeric prompt id passed to
 * the model service.
 */
package kd.laver.dfa.common.enums;

/**
 * 大模型提示词
 */
public enum PromptEnum {
    /** 通用提示词（深度推理模型） */
    DEEP_R1_COMMON_PROMPT(1001L),
    /** 通用提示词（通用模型） */
    DEEP_V3_COMMON_PROMPT(1002L);

    private final long promptId;

    PromptEnum(long promptId) {
        this.promptId = promptId;
    }

    public long getPromptId() {
        return promptId;
    }
}
