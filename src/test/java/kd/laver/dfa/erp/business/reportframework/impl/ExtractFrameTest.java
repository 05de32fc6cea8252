/*
 * Tests DocumentAnalyzer's chapter splitting for PDF by bookmarks, DOCX by heading outline level
 * and Word 97 DOC by heading style, plus the per-chapter model task. It also runs the full
 * extractFrame flow, which reads an attachment, analyses it on a thread pool and pushes the
 * framework as a message, and checks that many tree runs on one pool all finish. pdf() and docx()
 * build small in-memory documents with the same two-level outline, and outline() renders a chapter
 * tree as one string for comparison.
 */
package kd.laver.dfa.erp.business.reportframework.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.msgjet.MsgSendFactory;
import kd.bos.threads.ThreadPools;
import kd.laver.dfa.erp.business.reportframework.impl.DocumentAnalyzer.ChapterNode;
import stubs.Main;
import stubs.Store;

class ExtractFrameTest {

    @TempDir
    Path dir;

    /** 经营概况 (page 1, child 收入分析 on page 2), 费用分析 (page 3) */
    static byte[] pdf() throws IOException {
        // Both resources close on exit; the bytes are taken after save has written them.
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            PDOutlineItem top = null;
            // Each line is level digit, four-character title, space, body: "1经营概况 Revenue 120, up
            // 15%." gives level 1, title 经营概况 and body "Revenue 120, up 15%.".
            for (String line : new String[]{"1经营概况 Revenue 120, up 15%.", "2收入分析 Main revenue 100.", "1费用分析 Selling expense 30."}) {
                PDPage page = new PDPage();
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 12);
                    text.newLineAtOffset(50, 700);
                    // Only the body from index 6 is drawn on the page; the title exists only as
                    // the bookmark.
                    text.showText(line.substring(6));
                    text.endText();
                }
                PDOutlineItem item = new PDOutlineItem();
                item.setTitle(line.substring(1, 5));
                // Each bookmark points at its own page, so a chapter's text is the pages from its
                // bookmark up to the next one.
                item.setDestination(page);
                // A level-2 line hangs under the last level-1 item, so the array must start with a
                // level-1 line or top is still null.
                if (line.startsWith("2")) {
                    top.addLast(item);
                } else {
                    outline.addLast(top = item);
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Heading1/Heading2 styles with outline levels 0/1; a table under 收入分析 */
    static byte[] docx() throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < 2; i++) {
                // Style ids Heading1 and Heading2 carry outline levels 0 and 1, the ids setStyle
                // refers to below.
                CTStyle style = CTStyle.Factory.newInstance();
                style.setStyleId("Heading" + (i + 1));
                style.addNewPPr().addNewOutlineLvl().setVal(BigInteger.valueOf(i));
                doc.createStyles().addStyle(new XWPFStyle(style));
            }
            for (String line : new String[]{"1经营概况", "本月营业收入120万元，同比增长15%。", "2收入分析", "主营业务收入100万元。", "1费用分析", "销售费用30万元。"}) {
                XWPFParagraph p = doc.createParagraph();
                // A leading digit picks the heading style and is then stripped from the text; body
                // lines get no style.
                if (Character.isDigit(line.charAt(0))) {
                    p.setStyle("Heading" + line.charAt(0));
                }
                p.createRun().setText(line.replaceFirst("^\\d", ""));
                // The table follows the 主营 paragraph, so it belongs to 收入分析; cells fill row by
                // row, c = 3 landing in row 1, cell 1 as "100".
                if (line.startsWith("主营")) {
                    XWPFTable table = doc.createTable(2, 2);
                    String[] cells = {"项目", "本月", "收入", "100"};
                    for (int c = 0; c < 4; c++) {
                        table.getRow(c / 2).getCell(c % 2).setText(cells[c]);
                    }
                }
            }
            doc.write(out);
            return out.toByteArray();
        }
    }

    /** titles, tables and children of each chapter */
    static String outline(ChapterNode node) {
        // Each child prints as title, its table list and its own children in parentheses,
        // recursively.
        StringBuilder sb = new StringBuilder();
        for (ChapterNode c : node.getChildren()) {
            sb.append(c.getTitle()).append(c.getExtractedTables()).append('(').append(outline(c)).append(')');
        }
        return sb.toString();
    }

    @Test
    void splitsPdfByBookmarks() throws Exception {
        // The file name's extension selects the parser.
        ChapterNode root = DocumentAnalyzer.analyzeDocument("a.pdf", new ByteArrayInputStream(pdf()));
        assertEquals("经营概况[](收入分析[]())费用分析[]()", outline(root));
        assertTrue(root.getChildren().get(0).getContent().contains("Revenue 120"));
        // the last sub-chapter ends with its parent, not with the document
        assertEquals("Main revenue 100.", root.getChildren().get(0).getChildren().get(0).getContent().trim());
    }

    @Test
    void splitsDocxByOutlineLevel() throws Exception {
        // The upper-case extension still selects the DOCX parser.
        ChapterNode root = DocumentAnalyzer.analyzeDocument("a.DOCX", new ByteArrayInputStream(docx()));
        assertEquals("经营概况[](收入分析[[[项目, 本月], [收入, 100]]]())费用分析[]()", outline(root));
        ChapterNode revenue = root.getChildren().get(0).getChildren().get(0);
        // Content holds the body paragraph with a newline; the table shows up only among the
        // extracted tables.
        assertEquals("主营业务收入100万元。\n", revenue.getContent());
        // call() runs the chapter task on this thread and stores its result on the node.
        new DocumentAnalyzer.NodeProcessingTask(revenue).call();
        // the stored answer is the model's JSON alone; the tables are added once, on assembly
        assertEquals("文字说明1句+数据表格", JSON.parseObject(revenue.getAnalysisResult()).getString("output_need"));
    }

    /** chapters.doc.gz: a Word 97 file, styles "Heading 1"/"Heading 2", a table under 收入分析 and one under 费用分析 */
    @Test
    void splitsDocByHeadingStyle() throws Exception {
        // The resource is stored gzipped and decompressed on the fly before analysis.
        ChapterNode root = DocumentAnalyzer.analyzeDocument("a.doc", new GZIPInputStream(getClass().getResourceAsStream("/extract/chapters.doc.gz")));
        assertEquals("经营概况[](收入分析[[[项目, 本月], [收入, 100]]]())费用分析[[[项目, 本月], [费用, 50]]]()", outline(root));
    }

    @Test
    void extractsFrameAndPushesIt() throws Exception {
        // The generated DOCX goes under files/ at the path both attachment urls name.
        Files.createDirectories(dir.resolve("files/up"));
        Files.write(dir.resolve("files/up/a.docx"), docx());
        // Attachments 123 and 124 share one file and differ only in name, so 124 tests rejection
        // by name.
        Files.writeString(dir.resolve("store.json"), "{\"user\":{\"id\":1001,\"name\":\"Alice\"},\"data\":{\"bd_attachment\":["
                + "{\"id\":123,\"name\":\"月报.docx\",\"url\":\"/up/a.docx\"},{\"id\":124,\"name\":\"月报.txt\",\"url\":\"/up/a.docx\"}]}}");
        Store.get().load(dir.resolve("store.json"));
        // The download URL picks attachment 123 by fileId; the work runs asynchronously, so the
        // test waits up to 60 seconds for the pools to go idle.
        Main.call("FiRptFrameworkService", "extractFrame", new String[]{"\"http://127.0.0.1/download?fileId=123\"", "\"req-1\"", "\"ws-1\""});
        ThreadPools.awaitIdle(60_000);
        // The last message sent is checked: index 0 is the target id, index 1 the JSON payload.
        String[] sent = MsgSendFactory.sent().get(MsgSendFactory.sent().size() - 1);
        assertEquals("ws-1", sent[0]);
        JSONObject data = JSON.parseArray(sent[1]).getJSONObject(0).getJSONArray("p").getJSONObject(0).getJSONObject("data");
        assertEquals("req-1", data.getString("reportRequestId"));
        JSONObject frame = data.getJSONObject("rptFrame");
        // The title is the attachment name without its extension.
        assertEquals("月报", frame.getString("title"));
        assertEquals(2, frame.getJSONArray("allParagraphs").size());
        // The first sub-paragraph's content is the model's three fields as list lines, followed
        // once by the chapter's table.
        assertEquals("- 分析目的:分析收入分析：主营业务收入100万元\n- 分析对象:收入分析涉及的主营业务收入100\n- 输出需要:文字说明1句+数据表格\n"
                + "    --- 表格 1 ---\n      | 项目 | 本月 | \n      | 收入 | 100 | \n",
                frame.getJSONArray("allParagraphs").getJSONObject(0).getJSONArray("subParagraphs").getJSONObject(0).getString("paragraphContent"));

        // Same bytes, but the .txt name makes extractFrame refuse the file.
        Exception refused = assertThrows(Exception.class, () -> Main.call("FiRptFrameworkService", "extractFrame",
                new String[]{"\"http://127.0.0.1/download?fileId=124\"", "\"req-2\"", "\"ws-2\""}));
        assertTrue(refused.getCause().getMessage().contains("Unsupported file type format: 月报.txt"));
    }

    /** more extractions at once than the pool has threads, each waiting on its chapters, still finish */
    @Test
    void concurrentExtractionsDoNotStarveThePool() throws Exception {
        // Ten independent trees from the same PDF.
        java.util.List<ChapterNode> roots = new java.util.ArrayList<>();
        for (int i = 0; i < 10; i++) {
            roots.add(DocumentAnalyzer.analyzeDocument("a.pdf", new ByteArrayInputStream(pdf())));
        }
        java.util.List<java.util.concurrent.Future<Void>> runs = new java.util.ArrayList<>();
        for (ChapterNode root : roots) {
            // Every outer run occupies a thread of FRF_LLM_POOL itself while its tree is
            // processed.
            runs.add(kd.laver.dfa.common.threads.ThreadPoolHolder.FRF_LLM_POOL.submit(() -> {
                DocumentAnalyzer.processDocumentTree(root);
                return null;
            }));
        }
        for (java.util.concurrent.Future<Void> run : runs) {
            // The 30-second limit per run turns a stalled pool into a TimeoutException failure
            // instead of a hang.
            run.get(30, java.util.concurrent.TimeUnit.SECONDS);
        }
    }
}
