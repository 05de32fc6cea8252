/*
 * Models a report framework as a tree of paragraphs. An outline holds the top-level paragraphs,
 * and each paragraph carries a name, content, an optional data source, a heading level and its
 * sub-paragraphs. convert builds an outline from markdown through FrameworkMarkdownParser, and
 * toMarkdownString writes it back with one '#' per level. config() merges five 0/1 data-source
 * flags by OR over the whole tree. hasConfigAny and allLeafParagraphs use those flags to decide
 * which paragraphs carry data settings.
 */
package kd.laver.dfa.erp.business.reportframework.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import kd.laver.dfa.common.utils.CollectionUtils;

public class FrameworkConverter implements Serializable {


    public static class FrameworkOutline  implements Serializable {

         /**
          * The title is kept apart from the paragraphs: neither toMarkdownString nor config reads
          * it.
          */
         private  String title;
        // 顶层段落
        private List<Paragraph> allParagraphs;

        /**
         * 配置信息，合并所有段落的配置
         * @return 与 Paragraph#config() 含义相同的数组
         */
        public int[] config() {
            // The all-zero start means an outline with a null or empty list reports nothing
            // configured. For example, paragraphs giving {1,0,0,0,0} and {0,1,0,1,0} merge to
            // {1,1,0,1,0}.
            int[] self = {0, 0, 0, 0,0};
            if (CollectionUtils.isEmpty(allParagraphs)) {
                return self;
            }
            for (Paragraph p : allParagraphs) {
                int[] subConfig = p.config();
                // OR keeps a flag at 1 once any paragraph subtree sets it. Later paragraphs can
                // never clear it.
                self = new int[]{self[0] | subConfig[0], self[1] | subConfig[1], self[2] | subConfig[2], self[3] | subConfig[3], self[4] | subConfig[4]};
            }
            return self;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The caller's list is stored itself, not copied, so later addParagraph calls append to
         * that same list.
         */
        public FrameworkOutline(List<Paragraph> allParagraphs) {
            this.allParagraphs = allParagraphs;
        }
        public FrameworkOutline( ) {
            // A fresh list lets addParagraph and toMarkdownString work straight after
            // construction.
            this.allParagraphs = new ArrayList<>();
        }

        public List<Paragraph> getAllParagraphs() {
            return allParagraphs;
        }

        public void setAllParagraphs(List<Paragraph> allParagraphs) {
            this.allParagraphs = allParagraphs;
        }

        public void addParagraph( Paragraph paragraph ) {
            this.allParagraphs.add(paragraph);
        }

        /**
         * 转换为markdown的字符串
         */
        public String toMarkdownString() {
            StringBuilder sb = new StringBuilder();
            for (Paragraph p : allParagraphs) {
                // Each top-level paragraph is rendered at its own stored level, while its
                // descendants are rendered at parent level plus one.
                sb.append(p.toMarkdownString(p.getLevel()));
            }
            // The trim drops the trailing newline of the last paragraph, as well as leading spaces
            // or newlines.
            return sb.toString().trim();
        }
    }

    /**
     * 对应的是frameMarkdown, 转换成Framework
     * @param markdownText
     * @return
     */
    public static FrameworkConverter.FrameworkOutline convert(String markdownText) {

        FrameworkConverter.FrameworkOutline outline = new FrameworkConverter.FrameworkOutline();

        // Null or empty text returns an empty outline without calling the parser.
        if (markdownText == null || markdownText.isEmpty()) {
            return outline;
        }

        List<Paragraph> paragraphs = FrameworkMarkdownParser.parseMarkdown(markdownText);
        // The parser's list replaces the empty one created above.
        outline.setAllParagraphs(paragraphs);

       return outline;
    }

    /**
     * 段落类，支持多层嵌套结构
     */
    public static  class Paragraph implements Serializable {
        private String paragraphName;
        private String paragraphContent;

        /**
         * Null means this paragraph has no data source, and config() then reports only what its
         * sub-paragraphs set.
         */
        ParagraphDatasource paragraphDataSource;//数据来源
        /**
         * This list is kept non-null by the constructors and setSubParagraphs, and
         * hasSubParagraphs and toMarkdownString depend on that.
         */
        private List<Paragraph> subParagraphs;

        private int level; // 段落层级，1级为一级段落，2级为二级段落，以此类推

        public ParagraphDatasource getParagraphDataSource() {
            return paragraphDataSource;
        }

        public Paragraph setParagraphDataSource(ParagraphDatasource paragraphDataSource) {
            this.paragraphDataSource = paragraphDataSource;
            return this;
        }


        /**
         * Gives only the heading line, with level '#' characters. A null name is appended as the
         * text "null".
         */
        public String currentParagraphTitle() {
            // 当前段落的Markdown字符串，不包括子段落
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < level; i++) {
                sb.append("#");
            }
            sb.append(" ").append(paragraphName).append("\n");
            return sb.toString();
        }

        public String currentParagraphContent() {
            // 当前段落的Markdown字符串，不包括子段落
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < level; i++) {
                sb.append("#");
            }
            sb.append(" ").append(paragraphName).append("\n");
            // Unlike toMarkdownString, the content goes on one line prefixed by a space and is not
            // split or skipped when empty. Null content becomes " null".
            sb.append(" ").append(paragraphContent).append("\n");
            return sb.toString();
        }


        public boolean hasConfigAny( ) {

            // Flags 4 and 5 need not be checked: each is set only where a report table config is
            // configured, which also sets flag 2.
            int [] config = config();

            // 财务指标、财务报表、科目余额任一配置过即视为已配置
            return config[0] != 0 || config[1] != 0 || config[2] != 0;
        }

        /**
         * 配置信息,
         * @return 第1个: 财务指标是否配置过, 第2个: 财务报表是否配置过, 第3个: 科目余额是否配置过,
         *         第4个: 财务报表是否配置过合并报表类型, 第5个: 财务报表是否配置过非合并报表类型
         */
        public int[] config() {
            int[] self;
            if (paragraphDataSource == null) {
                self = new int[]{0, 0, 0,0,0};
            } else {
                // A flag is 1 only when its config object exists and reports hasConfigured. Flags
                // 4 and 5 also need the consolidation or non-consolidation type check, so both can
                // be 1 at once.
                self = new int[]{
                        !Objects.isNull(paragraphDataSource.getFrameworkMetricConfig()) && paragraphDataSource.getFrameworkMetricConfig().hasConfigured() ? 1 : 0,
                        !Objects.isNull(paragraphDataSource.getReportTableConfig()) && paragraphDataSource.getReportTableConfig().hasConfigured() ? 1 : 0,
                        !Objects.isNull(paragraphDataSource.getAcctBalanceTableConfig()) && paragraphDataSource.getAcctBalanceTableConfig().hasConfigured() ? 1 : 0,
                        !Objects.isNull(paragraphDataSource.getReportTableConfig()) && paragraphDataSource.getReportTableConfig().hasConfigured() && paragraphDataSource.getReportTableConfig().hasConfiguredConsolidationRptType()? 1 : 0,
                        !Objects.isNull(paragraphDataSource.getReportTableConfig()) && paragraphDataSource.getReportTableConfig().hasConfigured() && paragraphDataSource.getReportTableConfig().hasConfiguredNonConRptType()? 1 : 0
                };
            }
            // A paragraph without sub-paragraphs reports just its own flags.
            if (CollectionUtils.isEmpty(this.subParagraphs)) {
                return self;
            }
            for (Paragraph p : this.subParagraphs) {
                // The recursion runs through the whole subtree, so a deep child's setting shows up
                // on every ancestor.
                int[] subConfig = p.config();
                self = new int[]{self[0] | subConfig[0], self[1] | subConfig[1], self[2] | subConfig[2],self[3] | subConfig[3], self[4] | subConfig[4]};
            }
            return self;
        }


        /**
         * 创建一个新的段落
         */
        public Paragraph() {
            // New paragraphs default to level 1 with an empty child list. Callers must set deeper
            // levels themselves.
            this.subParagraphs = new ArrayList<>();
            this.level = 1; // 默认一级段落
        }

        /**
         * 创建一个新的段落
         * @param paragraphName 段落名称
         * @param paragraphContent 段落内容
         */
        public Paragraph(String paragraphName, String paragraphContent) {
            this.paragraphName = paragraphName;
            this.paragraphContent = paragraphContent;
            this.subParagraphs = new ArrayList<>();
            this.level = 1; // 默认一级段落
        }

        /**
         * 收集当前段落下所有已配置的叶子段落
         *
         * @return
         */
        public List<Paragraph> allLeafParagraphs() {
            // The result lists paragraphs in depth-first order, left to right.
            return collectLeafParagraphs(this);
        }

        /**
         * 递归收集所有叶子节点段落
         * @param paragraph 当前段落
         * @return 当前段落下的所有叶子节点段落列表
         */
        private List<Paragraph> collectLeafParagraphs(Paragraph paragraph) {
            List<Paragraph> leafParagraphs = new LinkedList<>();
            // For a leaf, the return below runs whatever hasConfigAny gives, because the unbraced
            // if covers only the add. A leaf thus yields [itself] or an empty list.
            if (!paragraph.hasSubParagraphs()) {
                if(paragraph.hasConfigAny() )
                    leafParagraphs.add(paragraph);
                    return leafParagraphs;
            }
            for(Paragraph subParagraph : paragraph.getSubParagraphs()) {
                // Each child's collected leaves are appended in child order.
                leafParagraphs.addAll(collectLeafParagraphs(subParagraph));
            }

            //如果下面的一个都没有 也把自己加上
            if(CollectionUtils.isEmpty(leafParagraphs) && paragraph.hasConfigAny()) {
                // For example, a parent with its own metric config whose two leaves have none
                // yields [parent]. If any descendant is collected, the parent's own config is not
                // included.
                leafParagraphs.add(paragraph);
            }
            return leafParagraphs;
        }


        /**
         * 把段落转换为markdown格式
         */
        public String toMarkdownString(int level) {

            // The level used comes from the argument, not the field. The content is split on \n or
            // \r\n, so the output always uses \n. Null or empty content writes the heading only.
            StringBuilder sb = new StringBuilder();
            // 当前段落的Markdown字符串，不包括子段落
            for (int i = 0; i < level; i++) {
                sb.append("#");
            }
            sb.append(" ").append(paragraphName).append("\n");
            if (paragraphContent != null && !paragraphContent.isEmpty()) {
                String[] contentLines = paragraphContent.split("\r?\n");
                for (String cLine : contentLines) {
                    sb.append(cLine).append("\n");
                }
            }
            // 递归处理子段落
            for (Paragraph subP : subParagraphs) {
                // Each level of nesting adds one '#': a level-1 parent with child B gives "# A"
                // then "## B".
                sb.append(subP.toMarkdownString(level + 1));
            }
            return sb.toString();
        }



        // Getter and Setter
        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * 添加子段落
         * @param subParagraph 子段落
         */
        public void addSubParagraph(Paragraph subParagraph) {
            if (subParagraph == null) {
                // Null children are refused here, so the list iterated by config and
                // toMarkdownString holds none added this way.
                throw new IllegalArgumentException("子段落不能为null");
            }
            this.subParagraphs.add(subParagraph);
        }

        /**
         * 检查是否有子段落
         * @return 如果有子段落返回true，否则返回false
         */
        public boolean hasSubParagraphs() {
            return !this.subParagraphs.isEmpty();
        }

        /**
         * 获取子段落数量
         * @return 子段落数量
         */
        public int getSubParagraphCount() {
            return this.subParagraphs.size();
        }

        public String getParagraphName() {
            return paragraphName;
        }

        public void setParagraphName(String paragraphName) {
            this.paragraphName = paragraphName;
        }

        public String getParagraphContent() {
            return paragraphContent;
        }

        public void setParagraphContent(String paragraphContent) {
            this.paragraphContent = paragraphContent;
        }

        public List<Paragraph> getSubParagraphs() {
            // A copy is returned, so changing it does not alter this paragraph. Use
            // addSubParagraph or setSubParagraphs instead.
            return new ArrayList<>(this.subParagraphs);
        }

        public void setSubParagraphs(List<Paragraph> subParagraphs) {
            // The given list is copied and null becomes an empty list, which keeps the non-null
            // invariant and decouples later changes to the caller's list.
            this.subParagraphs = subParagraphs != null ? new ArrayList<>(subParagraphs) : new ArrayList<>();
        }

        /**
         * 打印段落信息
         * @param indent 用于递归时的缩进，首次调用传入空字符串
         * @return 段落信息的字符串表示
         */
        public String toString(String indent) {
            StringBuilder sb = new StringBuilder();
            // Each nesting depth adds two spaces to the indent. The content line is written only
            // when the content is not blank after trimming.
            sb.append(indent).append("[层级").append(this.level).append("] ").append(this.paragraphName).append("\n");
            if (this.paragraphContent != null && !this.paragraphContent.trim().isEmpty()) {
                sb.append(indent).append("内容: ").append(this.paragraphContent).append("\n");
            }
            for (Paragraph subParagraph : this.subParagraphs) {
                sb.append(subParagraph.toString(indent + "  "));
            }
            return sb.toString();
        }

        /**
         * 打印段落信息
         * @return 段落信息的字符串表示
         */
        @Override
        public String toString() {
            return toString("");
        }

        public String getPath() {
            // Only this paragraph's own name is returned; no ancestor names are prefixed.
            return this.paragraphName;
        }
    }

}
