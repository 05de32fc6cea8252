/*
 * Sends text to a language model through CosmicGaiServiceHelper.syncCallLlm with a fixed prompt id
 * and a system prompt chosen by target language, and returns the model's reply.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import java.util.LinkedHashMap;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.enums.PromptEnum;
import kd.laver.dfa.common.llm.CosmicGaiServiceHelper;
import kd.laver.dfa.erp.business.fireportfactory.TranslateService;
import kd.laver.dfa.erp.common.enums.TextLang;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class TranslateServiceImpl implements TranslateService {

    private static final Log logger = LogFactory.getLog(FIReportFactoryServiceImpl.class);

    @Override
    public String translate(String input, TextLang lang) {

        long promptId = PromptEnum.DEEP_R1_COMMON_PROMPT.getPromptId();

        String systemPrompt;

        // Only TextLang.ZH gets the instruction to translate into Chinese; every other value falls
        // through to the English instruction.
        if(lang == TextLang.ZH){
            systemPrompt = "你作为一名专业的语言翻译专家，你的目标是将用户输入语言翻译成中文,自动识别输入语言类型 <绝对强制>1、一定要全部翻译成中文 2、不要有任何的中文外语言出现, 只做文本翻译!!!3、不要输出任何和结果无关的内容<绝对强制>";
        }
        else{
            systemPrompt = "你作为一名专业的语言翻译专家，你的目标是将用户输入语言翻译成英文,自动识别输入语言类型 <绝对强制>1、一定要全部翻译成英文 2、不要有任何的英文外语言出现, 只做文本翻译!!!3、不要输出任何和结果无关的内容<绝对强制>";
        }
        try {
            return CosmicGaiServiceHelper.syncCallLlm(
                    input, promptId,
                    new LinkedHashMap<String, Object>(){{put("prompt", systemPrompt);}});
        } catch (Exception e) {
            logger.error("TranslateServiceImpl_translate_error:{}",
                    ExceptionUtils.getStackTrace(e));
            // Failures are logged with the full stack trace and rethrown unchecked, wrapping the
            // original exception.
            throw new RuntimeException(e);
        }
    }
}
