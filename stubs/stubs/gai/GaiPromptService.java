// Stand-in for the AI platform's prompt service (LLM): the answer is computed from the input. A translation
// request (vars "prompt" asking to translate into X) returns each text line marked "[X] "; a chapter analysis
// returns the JSON keys the caller parses, taken from the chapter's title and text.
package stubs.gai;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;

public class GaiPromptService {

    private static final Pattern TARGET = Pattern.compile("翻译成(\\p{IsHan}+?文)");
    private static final Pattern LINE = Pattern.compile("(?m)^([ \\t]*(?:#+|[-*>|]|\\d+\\.)?[ \\t]*)(?=.*\\p{L})");
    private static final Pattern CHAPTER = Pattern.compile("标题为'(.*?)'的章节内容.*?--- 文档内容开始 ---\\n(.*?)\\n--- 文档内容结束 ---", Pattern.DOTALL);
    private static final Pattern FIGURE = Pattern.compile("(?:\\p{IsHan}{1,6}|[A-Za-z]+)\\s*\\d+(?:\\.\\d+)?%?");

    public Object syncCall(Long promptId, String input, Map<String, Object> vars) {
        Object prompt = vars == null ? null : vars.get("prompt");
        Matcher target = TARGET.matcher(prompt == null ? "" : prompt.toString());
        if (target.find()) {
            String lang = target.group(1).equals("英文") ? "EN" : target.group(1).equals("中文") ? "ZH" : target.group(1);
            return LINE.matcher(input).replaceAll("$1[" + lang + "] ");
        }
        Matcher chapter = CHAPTER.matcher(input);
        if (!chapter.find()) {
            throw new IllegalArgumentException("LLM stand-in: prompt " + promptId + " is neither a translation nor a chapter analysis");
        }
        String title = chapter.group(1).trim();
        String text = chapter.group(2).replace('"', '\'');
        String[] sentences = text.trim().split("\\s*[。；;!?！？\\n]+\\s*");
        List<String> figures = new ArrayList<>();
        for (Matcher m = FIGURE.matcher(text); figures.size() < 3 && m.find(); ) {
            figures.add(m.group());
        }
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("analysis_purpose", "分析" + title + "：" + sentences[0]);
        answer.put("analysis_target", title + "涉及的" + (figures.isEmpty() ? "文字内容" : String.join("、", figures)));
        answer.put("output_need", "文字说明" + sentences.length + "句" + (figures.isEmpty() ? "" : "+数据表格"));
        answer.put("future_outlook", sentences[sentences.length - 1]);
        return JSON.toJSONString(answer);
    }
}
