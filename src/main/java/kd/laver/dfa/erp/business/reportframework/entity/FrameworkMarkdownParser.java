/*
 * Turns Markdown text into a tree of FrameworkConverter.Paragraph nodes keyed by heading depth.
 * Each line is trimmed. A heading line opens a new node, and any other non-blank line goes into a
 * shared text buffer. That buffer is flushed into the node on top of a stack when the next heading
 * arrives, and once more after the last line. The stack holds the chain of open headings: before a
 * new heading is pushed, deeper or equal entries are popped so the remaining top becomes its
 * parent, and with an empty stack it joins the returned root list.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrameworkMarkdownParser {
    /**
     * Matches one to six '#' characters, whitespace, then the title; "#Title" without a space, or
     * seven '#', does not match and the line is kept as body text.
     */
    private static final Pattern HEADING_PATTERN = Pattern.compile("^(#{1,6})\\s+(.+)$");
    
    /**
     * 将Markdown文本解析为段落树结构
     * @param markdownText Markdown格式的文本
     * @return 解析后的段落列表（树结构）
     */
    public static List<FrameworkConverter.Paragraph> parseMarkdown(String markdownText) {
        // Input with no heading at all is not rejected here; it returns an empty list because body
        // text is only ever attached to nodes.
        if (markdownText == null || markdownText.trim().isEmpty()) {
            throw new IllegalArgumentException("Markdown文本不能为空");
        }
        
        List<FrameworkConverter.Paragraph> rootParagraphs = new ArrayList<>();
        Stack<FrameworkConverter.Paragraph> paragraphStack = new Stack<>();
        
        // Only "\n" splits lines; a trailing "\r" from Windows line endings is removed by the trim
        // below.
        String[] lines = markdownText.split("\\n");
        StringBuilder currentContent = new StringBuilder();
        
        for (String line : lines) {
            String trimmedLine = line.trim();
            
            if (trimmedLine.isEmpty()) {
                // A blank line inside accumulated text becomes an extra newline, so lines "a", "",
                // "b" are stored as "a\n\nb"; blank lines before any text are ignored.
                if (currentContent.length() > 0) {
                    currentContent.append("\n");
                }
                continue;
            }
            
            Matcher matcher = HEADING_PATTERN.matcher(trimmedLine);
            
            if (matcher.matches()) {
                // 处理累积的段落内容
                processAccumulatedContent(currentContent, paragraphStack);
                
                // 创建新标题
                String hashMarks = matcher.group(1);
                String title = matcher.group(2).trim();
                // For example "### Scope" gives level 3 and title "Scope".
                int level = hashMarks.length();
                
                // Content starts empty, so the first flush into this node replaces it instead of
                // joining with a newline.
                FrameworkConverter.Paragraph newParagraph = new FrameworkConverter.Paragraph(title, "");
                newParagraph.setLevel(level);
                
                // 调整堆栈以匹配新段落的层级
                adjustStackForNewLevel(paragraphStack, level);
                
                // 将新段落添加到正确的父级
                addToParentOrRoot(newParagraph, paragraphStack, rootParagraphs);
                
                // 将新段落推入堆栈
                paragraphStack.push(newParagraph);
            } else {
                // 累积段落内容
                if (currentContent.length() > 0) {
                    currentContent.append("\n");
                }
                currentContent.append(trimmedLine);
            }
        }
        
        // 处理最后一部分内容
        processAccumulatedContent(currentContent, paragraphStack);
        
        // Flushing after the loop puts text that follows the last heading into that heading's
        // node.
        return rootParagraphs;
    }
    
    /**
     * 处理累积的段落内容
     */
    private static void processAccumulatedContent(StringBuilder currentContent, 
                                                 Stack<FrameworkConverter.Paragraph> paragraphStack) {
        // With an empty stack nothing happens and the buffer is not cleared, so text before the
        // first heading stays buffered and ends up at the front of the first heading's content.
        if (currentContent.length() > 0 && !paragraphStack.isEmpty()) {
            FrameworkConverter.Paragraph currentParagraph = paragraphStack.peek();
            String existingContent = currentParagraph.getParagraphContent();
            // The trim drops newlines left by blank lines at the end of a section.
            String newContent = currentContent.toString().trim();
            
            if (existingContent == null || existingContent.trim().isEmpty()) {
                currentParagraph.setParagraphContent(newContent);
            } else {
                currentParagraph.setParagraphContent(existingContent + "\n" + newContent);
            }
            
            currentContent.setLength(0);
        }
    }
    
    /**
     * 调整堆栈以匹配新层级
     */
    private static void adjustStackForNewLevel(Stack<FrameworkConverter.Paragraph> paragraphStack, int newLevel) {
        // Example: open levels [1, 2, 3] and a new level-2 heading pop the 3 and the 2, leaving
        // the level-1 node as parent; a jump from level 1 straight to level 3 pops nothing, so the
        // level-3 node becomes a direct child.
        while (!paragraphStack.isEmpty() && paragraphStack.peek().getLevel() >= newLevel) {
            paragraphStack.pop();
        }
    }
    
    /**
     * 将段落添加到父级或根列表
     */
    private static void addToParentOrRoot(FrameworkConverter.Paragraph newParagraph,
                                         Stack<FrameworkConverter.Paragraph> paragraphStack,
                                         List<FrameworkConverter.Paragraph> rootParagraphs) {
        if (paragraphStack.isEmpty()) {
            rootParagraphs.add(newParagraph);
        } else {
            paragraphStack.peek().addSubParagraph(newParagraph);
        }
    }
}
