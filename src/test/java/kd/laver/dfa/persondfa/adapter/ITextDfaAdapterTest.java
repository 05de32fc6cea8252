/*
 * Renders one Markdown report with one cover page through ITextDfaAdapter.getFileInfo, once as PDF
 * and once as DOCX, then reads the produced bytes back with PDFBox and Apache POI to check page
 * count, text and table content. Both tests share the MD sample and build their cover with
 * cover().
 */
package kd.laver.dfa.persondfa.adapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;

import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileCoverText;
import kd.laver.dfa.common.files.model.FileInfo;

class ITextDfaAdapterTest {

    /**
     * The sample mixes a heading, a bold number, bullets with Chinese and Latin text, and a
     * three-column table with one data row, so each test can check a different part of the
     * conversion.
     */
    private static final String MD = "# 一、经营概况\n本期营业收入 **1,200** 万元，同比增长 12%。\n\n"
            + "- 毛利率 35%\n- Net margin 8%\n\n| 项目 | 2023 | 2024 |\n|----|----|----|\n| 收入 | 1 | 2 |\n";

    /**
     * A new cover is built for each call; hasFooter is on, and the PDF test looks for the text "2
     * / 2" in its two pages.
     */
    private static FileCoverText cover() {
        FileCoverText cover = new FileCoverText();
        cover.setMainTitle("Acme 有限公司");
        cover.setSubTitle("财务分析报告");
        cover.setStockCodeText("报告期：2024年3期");
        cover.setHasFooter(true);
        return cover;
    }

    @Test
    void rendersPdfWithCoverAndContent() throws Exception {
        FileInfo info = ITextDfaAdapter.getFileInfo(MD, "r.pdf", cover(), FileType.PDF);
        byte[] bytes = info.getInputStream().readAllBytes();
        // getSize must equal the number of bytes the stream actually yields.
        assertEquals(bytes.length, info.getSize());
        try (PDDocument doc = PDDocument.load(bytes)) {
            // The test expects exactly two pages for this short report with its cover.
            assertEquals(2, doc.getNumberOfPages());
            String text = new PDFTextStripper().getText(doc);
            // The Chinese subtitle is checked only when this font file exists on the machine;
            // otherwise the test checks only for the Latin "Acme" from the main title.
            boolean cjk = new File("/usr/share/fonts/truetype/wqy/wqy-microhei.ttc").isFile();
            assertTrue(text.contains(cjk ? "财务分析报告" : "Acme"), text);
            // Passing the extracted text as the assertion message prints it when the check fails.
            assertTrue(text.contains("Net margin 8%") && text.contains("2024") && text.contains("2 / 2"), text);
        }
    }

    @Test
    void rendersDocxWithCoverAndTable() throws Exception {
        FileInfo info = ITextDfaAdapter.getFileInfo(MD, "r.docx", cover(), FileType.DOCX);
        try (InputStream in = info.getInputStream(); XWPFDocument doc = new XWPFDocument(in)) {
            String text = new XWPFWordExtractor(doc).getText();
            // The heading must appear without its "# " marker and "**1,200**" without its bold
            // markers, as plain "1,200".
            assertTrue(text.contains("Acme 有限公司") && text.contains("一、经营概况") && text.contains("本期营业收入 1,200 万元"), text);
            assertEquals(1, doc.getTables().size());
            // Row 0 is the header row, so row 1 is the only data row, and cell 2 is its "2024"
            // column, which holds "2"; the "|----|" separator line must not become a row.
            assertEquals("2", doc.getTables().get(0).getRow(1).getCell(2).getText());
        }
    }
}
