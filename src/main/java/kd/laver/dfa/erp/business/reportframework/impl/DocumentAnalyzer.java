/*
 * Builds a chapter tree from a PDF, DOCX or DOC report, has a language model summarise each
 * chapter in parallel, and then turns the tree into nested FrameworkConverter paragraphs.
 * analyzeDocument picks a builder by file extension. Each builder returns a root node titled
 * "Document Root" at level -1 whose descendants are the chapters, or null when the file cannot be
 * read. processDocumentTree then runs one task per non-root node on a shared pool and waits for
 * them, and each task writes its node's analysis result. assembleParagraph reads those results, so
 * it is meant to run afterwards; it parses each result as flat JSON and appends the chapter's
 * tables as text rows.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.enums.PromptEnum;
import kd.laver.dfa.common.llm.CosmicGaiServiceHelper;
import kd.laver.dfa.common.threads.ThreadPoolHolder;
import kd.laver.dfa.erp.business.reportframework.entity.FrameworkConverter;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.model.StyleSheet;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class DocumentAnalyzer
{

	private static final Log log = LogFactory.getLog(DocumentAnalyzer.class);

	/**
	 * Group 1 captures the heading number from a style name; for example "Heading 2" yields "2",
	 * which getHeadingLevelForDoc turns into level 1.
	 */
	private static final Pattern HEADING_PATTERN = Pattern.compile("(?:Heading|标题)\\s*(\\d+)");

	/**
	 * One heading with its body text, its tables, its child headings and the model's reply. The
	 * getters return read-only views, so children and tables can only be added through addChild
	 * and addExtractedTable.
	 */
	public static class ChapterNode
	{
		private final String title;

		/**
		 * -1 marks the root. DOCX and DOC headings get levels 0 to 3, with 0 the top. PDF
		 * bookmarks are all created at level 0 whatever their depth, so a PDF node's level does
		 * not reflect nesting.
		 */
		private final int level;

		private final List<ChapterNode> children = new ArrayList<>(16);

		private final StringBuilder content = new StringBuilder();

		private String analysisResult;

		private final List<List<List<String>>> extractedTables = new ArrayList<>(16);

		/**
		 * For PDF chapters this is a 1-based page number, or 0 when the bookmark's page is
		 * unknown. For DOC chapters it holds the heading's character offset, and endPage is never
		 * set.
		 */
		private int startPage;

		private int endPage;

		public ChapterNode(final String title, final int level)
		{
			this.title = title;
			this.level = level;
		}

		public void addChild(final ChapterNode child)
		{
			this.children.add(child);
		}

		public void appendContent(final String text)
		{
			this.content.append(text);
		}

		public String getTitle()
		{
			return this.title;
		}

		public int getLevel()
		{
			return this.level;
		}

		public List<ChapterNode> getChildren()
		{
			return Collections.unmodifiableList(this.children);
		}

		public String getContent()
		{
			return this.content.toString();
		}

		public void setAnalysisResult(final String analysisResult)
		{
			this.analysisResult = analysisResult;
		}

		public String getAnalysisResult()
		{
			return this.analysisResult;
		}

		public void addExtractedTable(final List<List<String>> tableData)
		{
			this.extractedTables.add(tableData);
		}

		public List<List<List<String>>> getExtractedTables()
		{
			return Collections.unmodifiableList(this.extractedTables);
		}

		public int getStartPage()
		{
			return this.startPage;
		}

		public void setStartPage(final int startPage)
		{
			this.startPage = startPage;
		}

		public int getEndPage()
		{
			return this.endPage;
		}

		public void setEndPage(final int endPage)
		{
			this.endPage = endPage;
		}
	}

	/**
	 * Each task writes only to its own node, so concurrent tasks never share a node.
	 */
	public static class NodeProcessingTask implements Callable<Void>
	{
		private final ChapterNode node;

		public NodeProcessingTask(final ChapterNode node)
		{
			this.node = node;
		}

		@Override
		public Void call() throws Exception
		{
			final StringBuilder contentForLlm = new StringBuilder();
			// The template has two %s slots, filled with the title first and then the chapter
			// text. The doubled %% becomes a single percent sign after formatting. Any percent
			// signs in the chapter text are not interpreted, because that text is passed as an
			// argument.
			final String frameworkPrompt = "您是一位资深财务分析师。您的任务是分析提供的月度财务报告章节。\n\n"
					+ "**框架指南:**\n"
					+ "1.  **分析目的**: 识别文本中的财务分析目的。\n"
					+ "2.  **分析对象**: 识别文本中的财务分析对象。\n"
					+ "3.  **输出要求**: 识别数据的具体输出要求和重点。\n"
					+ "**输入文本:**\n"
					+ "以下是标题为'%s'的章节内容。请仔细分析。\n\n"
					+ "--- 文档内容开始 ---\n"
					+ "%s\n"
					+ "--- 文档内容结束 ---\n\n"
					+ "**输出格式:**\n"
					+ "请以结构化的JSON格式提供您的分析。不要在JSON结构外包含任何解释性文本。JSON对象必须包含以下键：\"analysis_purpose\"、\"analysis_target\"、\"output_need\"、\"future_outlook\"。每个键都应该有一个字符串值，总结您对该部分的分析。\n\n"
					+ "示例:\n"
					+ "{\n"
					+ "  \"analysis_purpose\": \"通过对比本月与上月的损益项目数据，分析经营成果的环比变动情况，识别关键变动因素。\",\n"
					+ "  \"analysis_target\": \"本月及上月各损益项目发生额（营业收入、营业成本、各项费用、资产减值损失、公允价值变动收益、投资收益等）。\",\n"
					+ "  \"output_need\": \"变动说明+数据表格展示，表格需按模板格式完整呈现并填写具体值，重点标注环比变动超 10%% 的项目及异常波动项说明原因。\n"
					+ "}";
			final String chapterContent = this.node.getContent();
			// A chapter with no body text of its own gets no model call. Its result is then an
			// empty string; its tables are added when the paragraph is assembled.
			if (chapterContent != null && !chapterContent.isEmpty())
			{
				contentForLlm.append(String.format(frameworkPrompt, this.node.getTitle(), chapterContent));
			}
			final StringBuilder sb = new StringBuilder();
			if (contentForLlm.length() > 0)
			{
				// The reply is stored exactly as returned. It may still be wrapped in a code
				// fence, which assembleParagraph removes.
				sb.append(CosmicGaiServiceHelper.syncCallLlm(contentForLlm.toString(),
						PromptEnum.DEEP_V3_COMMON_PROMPT.getPromptId(), new HashMap<>()));
			}

			this.node.setAnalysisResult(sb.toString());
			return null;
		}
	}
	/**
	 * All tasks are submitted before any is awaited. The results are then awaited in pre-order,
	 * with each get allowed up to ten minutes, so the total wait can exceed ten minutes. A task's
	 * own exception arrives wrapped in an ExecutionException. The first timeout or failure is
	 * logged and rethrown, and the futures not yet awaited are left running.
	 */
	public static void processDocumentTree(final ChapterNode root) throws Exception
	{

		final List<Future<Void>> futures = new ArrayList<>(16);
		submitProcessingTasks(root, futures);

		for (final Future<Void> future : futures)
		{
			try
			{

				future.get(10, TimeUnit.MINUTES);
			}
			catch (final TimeoutException timeoutException)
			{
				DocumentAnalyzer.log.error("并发执行章节提取任务超时");
				throw timeoutException;
			}
			catch (final Exception e)
			{
				DocumentAnalyzer.log.error("并发执行章节提取任务失败:{}", ExceptionUtils.getStackTrace(e));
				throw e;
			}
		}
	}
	/**
	 * The root is recognised only by its title, so any node titled "Document Root" gets no task.
	 * Its children are still visited.
	 */
	private static void submitProcessingTasks(final ChapterNode node, final List<Future<Void>> futures)
	{
		if (node != null && !node.getTitle().equals("Document Root"))
		{
			final NodeProcessingTask task = new NodeProcessingTask(node);
			final Future<Void> future = ThreadPoolHolder.FRF_LLM_CHAPTER_POOL.submit(task);
			futures.add(future);
		}
		if (node != null)
		{
			for (final ChapterNode child : node.getChildren())
			{
				submitProcessingTasks(child, futures);
			}
		}
	}

	/**
	 * Works on one flat object with string values. For {"a": "x", "b": "y:z"}, the inner text
	 * splits at the comma before "b" into two pieces. All quotes are then removed, giving "a: x"
	 * and "b: y:z", so the map holds a=x and b=y:z. A piece with no colon is dropped.
	 */
	private static Map<String, String> parseSimpleJson(String json)
	{
		final Map<String, String> map = new HashMap<>();

		json = json.trim();
		if (json.startsWith("{"))
		{
			// The first and last characters are dropped, so this relies on the trimmed text ending
			// with the closing brace.
			json = json.substring(1, json.length() - 1);
		}

		final String[] pairs = json.split(",\\s*\"");

		for (String pair : pairs)
		{
			pair = pair.replace("\"", "");
			// Splitting at the first colon only keeps colons inside values, as in "y:z".
			final String[] keyValue = pair.split(":", 2); // 只分割一次
			if (keyValue.length == 2)
			{
				final String key = keyValue[0].trim();
				final String value = keyValue[1].trim();

				map.put(key, value);
			}
		}

		return map;
	}

	/**
	 * Fills paragraph for node and recurses so the sub-paragraphs mirror the child nodes. Passing
	 * the root leaves paragraph untouched, with no name, content or children.
	 */
	public static void assembleParagraph(final ChapterNode node, final FrameworkConverter.Paragraph paragraph)
	{
		if (node == null || node.getTitle().equals("Document Root"))
		{
			return;
		}
		paragraph.setParagraphName(node.getTitle());
		final StringBuilder sb = new StringBuilder();
		if (node.getAnalysisResult() != null)
		{
			try
			{
				String jsonString = node.getAnalysisResult().trim();
				if (jsonString.startsWith("```json"))
				{
					// For "```json\n{...}\n```", dropping seven leading and three trailing
					// characters removes the fence markers, and trim removes the leftover
					// newlines.
					jsonString = jsonString.substring(7, jsonString.length() - 3).trim();
				}
				final Map<String, String> analysis = DocumentAnalyzer.parseSimpleJson(jsonString);
				// Only these three keys are written, each as its own labelled line; any other key
				// in the reply is ignored. If parsing throws, the error is logged, and the content
				// still gets the tables below.
				if (Objects.nonNull(analysis.get("analysis_purpose")))
				{
					sb.append("- 分析目的:").append(analysis.get("analysis_purpose")).append("\n");
				}
				if (Objects.nonNull(analysis.get("analysis_target")))
				{
					sb.append("- 分析对象:").append(analysis.get("analysis_target")).append("\n");
				}
				if (Objects.nonNull(analysis.get("output_need")))
				{
					sb.append("- 输出需要:").append(analysis.get("output_need")).append("\n");
				}
			}
			catch (final Exception e)
			{
				DocumentAnalyzer.log.error("解析失败，原始输出保存到日志。", e);
			}
		}

		if (!node.getExtractedTables().isEmpty())
		{
			for (int i = 0; i < node.getExtractedTables().size(); i++)
			{
				// Tables are numbered from 1. Each row becomes one line of cells separated by
				// bars, with newlines inside a cell replaced by spaces.
				sb.append("    --- 表格 ").append(i + 1).append(" ---\n");
				final List<List<String>> table = node.getExtractedTables().get(i);
				for (final List<String> row : table)
				{
					sb.append("      | ");
					for (final String cell : row)
					{
						sb.append(cell.replace("\n", " ").trim()).append(" | ");
					}
					sb.append("\n");
				}
			}
		}
		paragraph.setParagraphContent(sb.toString());
		final List<FrameworkConverter.Paragraph> subParagraphs = new ArrayList<>(16);
		for (final ChapterNode child : node.getChildren())
		{
			final FrameworkConverter.Paragraph subParagraph = new FrameworkConverter.Paragraph();
			DocumentAnalyzer.assembleParagraph(child, subParagraph);
			subParagraphs.add(subParagraph);
		}
		paragraph.setSubParagraphs(subParagraphs);
	}
	/**
	 * The extension check ignores case. An unsupported extension throws, while a supported file
	 * that cannot be read gives null.
	 */
	public static ChapterNode analyzeDocument(final String filePath, final InputStream is)
	{
		if (filePath.toLowerCase().endsWith(".pdf"))
		{
			return DocumentAnalyzer.buildChapterTreeFromPdf(is);

		}
		else if (filePath.toLowerCase().endsWith(".docx"))
		{
			return DocumentAnalyzer.buildChapterTreeFromDocx(is);
		}
		else if (filePath.toLowerCase().endsWith(".doc"))
		{
			return DocumentAnalyzer.buildChapterTreeFromDoc(is);
		}
		else
		{
			throw new RuntimeException("Unsupported file type format: " + filePath);
		}
	}

	/**
	 * Chapters come only from the outline. A PDF without one yields a root with no children and no
	 * text. All text is extracted inside the try block because the document is closed when it
	 * ends.
	 */
	public static ChapterNode buildChapterTreeFromPdf(final InputStream is)
	{
		try (PDDocument document = PDDocument.load(is))
		{
			final ChapterNode root = new ChapterNode("Document Root", -1);
			final PDDocumentOutline outline = document.getDocumentCatalog().getDocumentOutline();

			if (outline != null)
			{
				DocumentAnalyzer.addBookmarks(root, outline.getFirstChild(), document);
				DocumentAnalyzer.assignContentToChapters(root, document);
			}
			else
			{
				DocumentAnalyzer.log.info("This PDF does not contain any bookmarks.");
			}

			return root;
		}
		catch (final IOException e)
		{
			DocumentAnalyzer.log.error("Error loading PDF: {}", ExceptionUtils.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Walks the sibling chain in a loop and recurses into each bookmark's children, so the nodes
	 * keep the outline's order and nesting.
	 */
	private static void addBookmarks(final ChapterNode parent, final PDOutlineItem bookmark, final PDDocument doc)
			throws IOException
	{
		if (bookmark == null)
		{
			return;
		}

		PDOutlineItem current = bookmark;
		while (current != null)
		{
			final ChapterNode chapter = new ChapterNode(current.getTitle(), 0);
			try
			{
				final PDPage destination = current.findDestinationPage(doc);
				if (destination != null)
				{
					// indexOf is 0-based, so adding 1 gives a 1-based page; a page missing from
					// the list gives -1 + 1 = 0, the same as an unknown destination.
					chapter.setStartPage(doc.getPages().indexOf(destination) + 1);
				}
				else
				{
					chapter.setStartPage(0);
				}
			}
			catch (final IOException e)
			{
				System.err.println("Could not retrieve destination page for bookmark: " + current.getTitle());
				chapter.setStartPage(0);
			}

			parent.addChild(chapter);
			DocumentAnalyzer.addBookmarks(chapter, current.getFirstChild(), doc);

			current = current.getNextSibling();
		}
	}

	/**
	 * A chapter runs from its start page to one page before the next sibling's start. The last
	 * sibling runs to the end of its parent's range, or of the document at the top level. With
	 * siblings at 3 and 7 in a 10-page file, the ranges are 3–6 and 7–10. A parent's range therefore also covers its children's pages, so
	 * their text appears in both.
	 */
	private static void assignContentToChapters(final ChapterNode node, final PDDocument document) throws IOException
	{
		for (int i = 0; i < node.getChildren().size(); i++)
		{
			final ChapterNode currentChapter = node.getChildren().get(i);
			final int startPage = currentChapter.getStartPage();

			int endPage;
			if (i < node.getChildren().size() - 1)
			{
				endPage = node.getChildren().get(i + 1).getStartPage() - 1;
			}
			else
			{
				// The root's endPage is never set and stays 0, so top-level chapters fall back to
				// the document's page count.
				endPage = node.getEndPage() > 0 ? node.getEndPage() : document.getNumberOfPages();
			}
			currentChapter.setEndPage(endPage);

			final PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(startPage);
			stripper.setEndPage(endPage);

			final String text = stripper.getText(document);
			currentChapter.appendContent(text);

			if (!currentChapter.getChildren().isEmpty())
			{
				// Children are handled only after this chapter's endPage is set, because the last
				// child uses it as its own end.
				DocumentAnalyzer.assignContentToChapters(currentChapter, document);
			}
		}
	}

	/**
	 * A stack holds the open headings, from the root at the bottom to the most recent heading on
	 * top. Body paragraphs and tables go to whatever heading is on top, so anything before the
	 * first heading belongs to the root.
	 */
	public static ChapterNode buildChapterTreeFromDocx(final InputStream is)
	{
		try (XWPFDocument document = new XWPFDocument(is))
		{
			final XWPFStyles styles = document.getStyles();
			final ChapterNode root = new ChapterNode("Document Root", -1);
			final Stack<ChapterNode> parentStack = new Stack<>();
			parentStack.push(root);

			for (final IBodyElement element : document.getBodyElements())
			{
				if (element instanceof XWPFParagraph)
				{
					final XWPFParagraph p = (XWPFParagraph) element;
					final int level = DocumentAnalyzer.getHeadingLevel(p, styles);

					// Only outline levels 0 to 3 open a chapter; a paragraph at a deeper outline
					// level is treated as body text.
					if (level >= 0 && level < 4)
					{
						// Popping every open heading at the same or a deeper level makes the new
						// one a child of its nearest shallower heading. For levels 0, 1, 1, 0, the
						// second heading goes under the first, the third replaces the second under
						// the first, and the fourth returns to the root. The root's -1 is below
						// every accepted level, so it is never popped.
						while (parentStack.peek().getLevel() >= level)
						{
							parentStack.pop();
						}

						final ChapterNode newNode = new ChapterNode(p.getText(), level);
						parentStack.peek().addChild(newNode);
						parentStack.push(newNode);
					}
					else
					{
						parentStack.peek().appendContent(p.getText() + "\n");
					}
				}
				else if (element instanceof XWPFTable)
				{
					final XWPFTable table = (XWPFTable) element;
					final List<List<String>> tableData = new ArrayList<>(16);
					for (final XWPFTableRow row : table.getRows())
					{
						final List<String> rowData = new ArrayList<>(16);
						for (final XWPFTableCell cell : row.getTableCells())
						{
							// A cell with no text is stored as an empty string.
							rowData.add(cell.getTextRecursively() != null ? cell.getTextRecursively() : "");
						}
						tableData.add(rowData);
					}
					parentStack.peek().addExtractedTable(tableData);
				}
			}
			return root;
		}
		catch (final IOException e)
		{
			DocumentAnalyzer.log.error("Error processing DOCX file:{}", ExceptionUtils.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Reads the outline level only from the paragraph's named style, not from formatting set on
	 * the paragraph itself. Returns -1 when there is no style ID, no style table, or no outline
	 * level on the style.
	 */
	public static int getHeadingLevel(final XWPFParagraph p, final XWPFStyles styles)
	{
		final String styleId = p.getStyleID();
		if (styleId == null)
		{
			return -1;
		}

		if ((styles == null))
		{
			return -1;
		}
		final XWPFStyle style = styles.getStyle(styleId);
		if (style != null && style.getCTStyle() != null && style.getCTStyle().getPPr() != null
				&& style.getCTStyle().getPPr().getOutlineLvl() != null)
		{
			final BigInteger outlineLevel = style.getCTStyle().getPPr().getOutlineLvl().getVal();
			if (outlineLevel != null)
			{
				return outlineLevel.intValue();
			}
		}

		return -1;
	}

	/**
	 * Same stack method as the DOCX builder, but headings are found by style name. Tables are not
	 * handled in this loop.
	 */
	public static ChapterNode buildChapterTreeFromDoc(final InputStream is)
	{
		try
		{
			final HWPFDocument document = new HWPFDocument(is);
			final Range range = document.getRange();

			final ChapterNode root = new ChapterNode("Document Root", -1);
			final Stack<ChapterNode> parentStack = new Stack<>();
			parentStack.push(root);

			for (int i = 0; i < range.numParagraphs(); i++)
			{
				final Paragraph p = range.getParagraph(i);
				final int level = DocumentAnalyzer.getHeadingLevelForDoc(document, p);

				if (level >= 0 && level < 4)
				{
					while (parentStack.peek().getLevel() >= level)
					{
						parentStack.pop();
					}

					final ChapterNode newNode = new ChapterNode(p.text().trim(), level);
					// A DOC has no pages here: the start is the heading's character offset.
					newNode.setStartPage(p.getStartOffset());
					parentStack.peek().addChild(newNode);
					parentStack.push(newNode);
				}
				else
				{
					parentStack.peek().appendContent(p.text() + "\n");
				}
			}
			// Tables are placed only after every heading's offset is recorded, since placement
			// compares offsets.
			DocumentAnalyzer.extractTablesFromDoc(document, root);
			return root;
		}
		catch (final IOException e)
		{
			DocumentAnalyzer.log.error("Error processing DOC file: {}", ExceptionUtils.getStackTrace(e));
		}
		return null;
	}

	private static int getHeadingLevelForDoc(final HWPFDocument document, final Paragraph p)
	{
		final StyleSheet styleSheet = document.getStyleSheet();
		final int styleIndex = p.getStyleIndex();
		// The style is looked up by the paragraph's style index, and only its name is tested.
		final String styleName = styleSheet.getStyleDescription(styleIndex).getName();

		if (styleName != null && !styleName.isEmpty())
		{
			final Matcher matcher = DocumentAnalyzer.HEADING_PATTERN.matcher(styleName);
			if (matcher.find())
			{
				try
				{
					// Heading numbers start at 1, so "Heading 1" becomes level 0. Digits too long
					// for an int fall into the catch and give -1.
					return Integer.parseInt(matcher.group(1)) - 1;
				}
				catch (final NumberFormatException e)
				{
					return -1;
				}
			}
		}

		return -1;
	}

	/**
	 * Runs after the chapter tree is complete. Each table goes to the chapter whose heading comes
	 * last before the table's start.
	 */
	private static void extractTablesFromDoc(final HWPFDocument document, final ChapterNode root)
	{
		final Range range = document.getRange();
		final TableIterator tableIterator = new TableIterator(range);

		while (tableIterator.hasNext())
		{
			final Table table = tableIterator.next();
			final List<List<String>> tableData = new ArrayList<>(16);

			for (int rowIdx = 0; rowIdx < table.numRows(); rowIdx++)
			{
				final TableRow row = table.getRow(rowIdx);
				final List<String> rowData = new ArrayList<>(16);
				for (int colIdx = 0; colIdx < row.numCells(); colIdx++)
				{
					final TableCell cell = row.getCell(colIdx);
					rowData.add(cell.text().trim());
				}
				tableData.add(rowData);
			}

			DocumentAnalyzer.findNearestChapterAndAddTable(root, tableData, table.getStartOffset());
		}
	}

	/**
	 * This walks, at each level, the last child whose heading starts before offset, down to where
	 * none does. If no heading comes before the table, that is the root itself.
	 */
	private static void findNearestChapterAndAddTable(final ChapterNode node, final List<List<String>> tableData, final int offset)
	{
		// Children are kept in document order, so taking the last one that starts at or before
		// offset gives the closest preceding heading. With children at 100 and 500 and a table at
		// 300, the chapter at 100 is chosen, and the search continues among its children.
		final ChapterNode chapter = node.getChildren().stream().filter(c -> c.getStartPage() <= offset).reduce((a, b) -> b).orElse(null);
		if (chapter == null)
		{
			node.addExtractedTable(tableData);
			return;
		}
		DocumentAnalyzer.findNearestChapterAndAddTable(chapter, tableData, offset);
	}

}
