/*
 * Renders markdown plus an optional cover into PDF or DOCX bytes wrapped in a FileInfo.
 * getFileInfo parses the text once into a flat list of blocks (headings, paragraphs, list items,
 * tables) with inline markup stripped, then hands that list either to PdfWriter, which lays out
 * pages itself, or to writeDocx, which builds a Word document. Both writers put the cover on its
 * own first page, use the same heading sizes and an 11-point body, and add page numbers only when
 * the cover asks for a footer. PdfWriter is single-use: it owns one PDDocument and tracks the
 * current page stream and vertical position while writing.
 */
package kd.laver.dfa.persondfa.adapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.wp.usermodel.HeaderFooterType;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileCoverText;
import kd.laver.dfa.common.files.model.FileInfo;

/**
 * 把 markdown 报告连同封面渲染成 PDF（PDFBox）或 DOCX（POI）。
 * PDF 的中文字体取环境变量 DFA_PDF_FONT 或系统字体（Debian 包 fonts-wqy-microhei），都没有时用 Helvetica，无法显示的字符输出为 ?
 */
public class ITextDfaAdapter {

    private static final Log logger = LogFactory.getLog(ITextDfaAdapter.class);

    /**
     * Tried in order; a null entry, when the environment variable is unset, or a path that is not
     * a regular file is skipped.
     */
    private static final String[] FONT_FILES = {System.getenv("DFA_PDF_FONT"),
            "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"};

    private static final float MARGIN = 56, BODY = 11;

    public static FileInfo getFileInfo(String markdown, String fileName, FileCoverText coverText, FileType fileType) {
        // Null markdown gives a document with the cover and an empty body.
        List<Block> blocks = parse(markdown == null ? "" : markdown);
        byte[] bytes;
        try {
            switch (fileType) {
                case PDF:
                    bytes = new PdfWriter().write(blocks, coverText);
                    break;
                case DOCX:
                    bytes = writeDocx(blocks, coverText);
                    break;
                default:
                    throw new IllegalArgumentException("not supported file type:" + fileType);
            }
        } catch (IOException e) {
            // Checked I/O failures from either writer are rethrown unchecked, with the file name
            // added for context.
            throw new RuntimeException("render " + fileName + " failed: " + e.getMessage(), e);
        }
        return new FileInfo(fileName, "", fileType, (long) bytes.length, new ByteArrayInputStream(bytes));
    }

    /** markdown 的一块：h 标题（level 级）、p 段落、l 列表项、t 表格 */
    private static class Block {
        /**
         * kind is one of 'h', 'p', 'l' or 't'; level only matters for headings (1 to 4), text is
         * null for tables, and rows is filled only for tables.
         */
        final char kind;
        final int level;
        final String text;
        final List<String[]> rows = new ArrayList<>();

        Block(char kind, int level, String text) {
            this.kind = kind;
            this.level = level;
            this.text = text;
        }
    }

    /**
     * Classifies each trimmed line: table rows start with a pipe, headings with #, list items with
     * -, * or + or a number followed by . or ) and then whitespace, and anything else is paragraph
     * text. Consecutive plain lines are joined with spaces into one paragraph.
     */
    private static List<Block> parse(String markdown) {
        List<Block> blocks = new ArrayList<>();
        StringBuilder para = new StringBuilder();
        Block table = null;
        for (String raw : markdown.split("\\r?\\n")) {
            String line = raw.trim();
            boolean tableLine = line.startsWith("|");
            // Any structural line flushes the pending paragraph, and any line that is not a table
            // row also ends the current table, so two tables separated by text or a blank line
            // stay separate blocks.
            if (line.isEmpty() || tableLine || line.startsWith("#") || line.matches("([-*+]|\\d+[.)])\\s+.*")) {
                if (para.length() > 0) {
                    blocks.add(new Block('p', 0, inline(para.toString())));
                    para.setLength(0);
                }
                if (!tableLine) {
                    table = null;
                }
            }
            // Blank lines and rules such as --- or *** are dropped; a rule does not flush the
            // pending paragraph, so text on both sides of it merges.
            if (line.isEmpty() || line.matches("(-{3,}|\\*{3,}|_{3,})")) {
                continue;
            }
            if (tableLine) {
                if (line.matches("\\|[\\s:|-]+\\|?")) {
                    continue;
                }
                if (table == null) {
                    table = new Block('t', 0, null);
                    blocks.add(table);
                }
                // Strips one leading and one trailing pipe, then splits while keeping empty cells:
                // "| a | | b |" gives [a, "", b].
                String[] cells = line.replaceAll("^\\||\\|$", "").split("\\|", -1);
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = inline(cells[i].trim());
                }
                table.rows.add(cells);
            } else if (line.startsWith("#")) {
                // Level is the count of leading # characters, capped at 4: "### Cost" gives level
                // 3 and text "Cost", and no space after the # is required.
                int level = line.length() - line.replaceAll("^#+", "").length();
                blocks.add(new Block('h', Math.min(level, 4), inline(line.substring(level).trim())));
            } else if (line.matches("[-*+]\\s+.*")) {
                blocks.add(new Block('l', 0, "• " + inline(line.substring(1).trim())));
            } else if (line.matches("\\d+[.)]\\s+.*")) {
                blocks.add(new Block('l', 0, inline(line)));
            } else {
                para.append(para.length() > 0 ? " " : "").append(line);
            }
        }
        if (para.length() > 0) {
            blocks.add(new Block('p', 0, inline(para.toString())));
        }
        return blocks;
    }

    /** 去掉行内标记：加粗、斜体、代码、链接 */
    private static String inline(String text) {
        // Order matters: links and images are reduced to their label first, then **, __, backticks
        // and ~~ are removed everywhere, then single-star emphasis is unwrapped when the star does
        // not follow a word character or another star. Example: "**Net** [margin](x) *up*" becomes
        // "Net margin up".
        return text.replaceAll("!?\\[([^\\]]*)]\\([^)]*\\)", "$1").replaceAll("(\\*\\*|__|`|~~)", "")
                .replaceAll("(?<![\\w*])\\*(\\S[^*]*)\\*", "$1").replace("<br>", " ");
    }

    private static float headingSize(int level) {
        // Indexed by heading level, with slot 0 unused because parse only yields levels 1 to 4:
        // 20, 16, 14 and 12 points.
        return new float[]{0, 20, 16, 14, 12}[level];
    }

    /**
     * Stateful PDF layout for one document: out is the content stream of the page being drawn and
     * y the current vertical position, moving down from the top margin; text and table start a new
     * page whenever the next line or row would pass the bottom margin. write may be called only
     * once, as it closes the document.
     */
    private static class PdfWriter {
        private final PDDocument doc = new PDDocument();
        private PDFont font;
        private TrueTypeCollection collection;
        private PDPageContentStream out;
        private float y;

        byte[] write(List<Block> blocks, FileCoverText cover) throws IOException {
            // The font is loaded before the try block so collection is already set when it is
            // registered as a resource; a null collection is simply not closed.
            font = loadFont();
            try (PDDocument document = doc; TrueTypeCollection ttc = collection) {
                newPage();
                // The cover baseline sits at 62% of the A4 height measured from the bottom edge,
                // about 522 points, with the subtitle 44 and the stock code text 80 points lower;
                // null or empty lines are skipped.
                float middle = PDRectangle.A4.getHeight() * 0.62f;
                centered(cover == null ? null : cover.getMainTitle(), 26, middle);
                centered(cover == null ? null : cover.getSubTitle(), 18, middle - 44);
                centered(cover == null ? null : cover.getStockCodeText(), 14, middle - 80);
                newPage();
                for (Block block : blocks) {
                    if (block.kind == 't') {
                        table(block.rows);
                    } else {
                        float size = block.kind == 'h' ? headingSize(block.level) : BODY;
                        // Headings get extra space above equal to 60% of their size, and every
                        // non-table block gets half its size below: a level-2 heading at 16 points
                        // moves down 9.6 before and 8 after its lines.
                        y -= block.kind == 'h' ? size * 0.6f : 0;
                        text(block.text, size, MARGIN + (block.kind == 'l' ? 12 : 0), width() - (block.kind == 'l' ? 12 : 0));
                        y -= size * 0.5f;
                    }
                }
                // The last page's stream is closed before footer opens append streams on the pages
                // and before saving.
                out.close();
                if (cover != null && cover.isHasFooter()) {
                    footer();
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                document.save(bytes);
                return bytes.toByteArray();
            }
        }

        private PDFont loadFont() {
            for (String file : FONT_FILES) {
                if (file != null && new File(file).isFile()) {
                    try {
                        if (!file.endsWith(".ttc")) {
                            return PDType0Font.load(doc, new File(file));
                        }
                        // 字体集取第一个字体
                        List<TrueTypeFont> fonts = new ArrayList<>();
                        collection = new TrueTypeCollection(new File(file));
                        collection.processAllFonts(fonts::add);
                        return PDType0Font.load(doc, fonts.get(0), true);
                    } catch (IOException e) {
                        logger.error("load font {} failed: {}", file, e.getMessage());
                    }
                }
            }
            logger.info("no CJK font found, PDF uses Helvetica");
            return PDType1Font.HELVETICA;
        }

        private float width() {
            // About 483 points: the A4 width of roughly 595 points less a 56-point margin on each
            // side.
            return PDRectangle.A4.getWidth() - 2 * MARGIN;
        }

        private void newPage() throws IOException {
            if (out != null) {
                out.close();
            }
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            out = new PDPageContentStream(doc, page);
            y = PDRectangle.A4.getHeight() - MARGIN;
        }

        /** 字体里没有的字符换成 ? */
        private String printable(String text) {
            // Tests each code point on its own by trying to encode it, so one unsupported
            // character does not spoil the whole string; unsupported whitespace becomes a space
            // and anything else a question mark.
            StringBuilder sb = new StringBuilder();
            text.codePoints().forEach(cp -> {
                String ch = new String(Character.toChars(cp));
                try {
                    font.encode(ch);
                    sb.append(ch);
                } catch (IOException | IllegalArgumentException e) {
                    sb.append(Character.isWhitespace(cp) ? " " : "?");
                }
            });
            return sb.toString();
        }

        private float measure(String text, float size) throws IOException {
            // Font widths are in thousandths of the font size, so a 500-unit string at 11 points
            // is 5.5 points wide.
            return font.getStringWidth(text) / 1000 * size;
        }

        /** 按宽度折行：西文在空格处断开，中文逐字 */
        private List<String> wrap(String text, float size, float maxWidth) throws IOException {
            List<String> lines = new ArrayList<>();
            StringBuilder line = new StringBuilder();
            for (char c : printable(text).toCharArray()) {
                line.append(c);
                // A character that pushes the line past maxWidth triggers a break, unless the line
                // is that single character, which is then kept even if it is too wide.
                if (measure(line.toString(), size) > maxWidth && line.length() > 1) {
                    int space = line.lastIndexOf(" ");
                    // Breaks at the last space when one exists after position 0, the new character
                    // is not a space and it lies below U+2E80, where the CJK blocks begin;
                    // otherwise breaks just before the new character. Example: "hello wor" plus an
                    // overflowing "l" emits "hello" and carries "worl" on, while an overflowing
                    // CJK character moves alone to the next line.
                    int cut = space > 0 && c != ' ' && c < 0x2E80 ? space : line.length() - 1;
                    lines.add(line.substring(0, cut));
                    // A break at a space drops the space itself; a break before the character
                    // keeps it as the start of the next line.
                    line.delete(0, cut == space ? cut + 1 : cut);
                }
            }
            lines.add(line.toString());
            return lines;
        }

        private void show(String text, float size, float x, float baseline) throws IOException {
            out.beginText();
            out.setFont(font, size);
            out.newLineAtOffset(x, baseline);
            out.showText(text);
            out.endText();
        }

        private void centered(String text, float size, float baseline) throws IOException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String line : wrap(text, size, width())) {
                // Each wrapped line is centered on the full page width and lines step down by 1.4
                // times the size; no page break is checked here.
                show(line, size, (PDRectangle.A4.getWidth() - measure(line, size)) / 2, baseline);
                baseline -= size * 1.4f;
            }
        }

        private void text(String text, float size, float x, float maxWidth) throws IOException {
            for (String line : wrap(text, size, maxWidth)) {
                if (y - size * 1.5f < MARGIN) {
                    newPage();
                }
                y -= size * 1.5f;
                show(line, size, x, y + size * 0.3f);
            }
        }

        private void table(List<String[]> rows) throws IOException {
            // The column count is that of the widest row, with shorter rows padded with empty
            // cells; the columns split the width equally, with 9-point text and 3-point padding.
            int cols = rows.stream().mapToInt(r -> r.length).max().orElse(1);
            float cellWidth = width() / cols, size = 9, pad = 3;
            for (String[] row : rows) {
                List<List<String>> cells = new ArrayList<>();
                int height = 1;
                for (int i = 0; i < cols; i++) {
                    cells.add(wrap(i < row.length ? row[i] : "", size, cellWidth - 2 * pad));
                    height = Math.max(height, cells.get(i).size());
                }
                // Row height fits the cell with the most wrapped lines: three lines give 3 * 9 *
                // 1.4 + 6 = 43.8 points.
                float rowHeight = height * size * 1.4f + 2 * pad;
                // Rows are never split; a row that does not fit moves whole to a new page.
                if (y - rowHeight < MARGIN) {
                    newPage();
                }
                for (int i = 0; i < cols; i++) {
                    out.addRect(MARGIN + i * cellWidth, y - rowHeight, cellWidth, rowHeight);
                    float baseline = y - pad - size;
                    for (String line : cells.get(i)) {
                        show(line, size, MARGIN + i * cellWidth + pad, baseline);
                        baseline -= size * 1.4f;
                    }
                }
                out.stroke();
                y -= rowHeight;
            }
            y -= BODY;
        }

        private void footer() throws IOException {
            int total = doc.getNumberOfPages();
            // Starts at index 1 so the cover page gets no number; the label still counts the
            // cover, so the first body page reads "2 / N".
            for (int i = 1; i < total; i++) {
                // Append mode keeps the existing page content, and out is pointed at this stream
                // because show always writes to out.
                try (PDPageContentStream footer = new PDPageContentStream(doc, doc.getPage(i), PDPageContentStream.AppendMode.APPEND, true)) {
                    out = footer;
                    String text = (i + 1) + " / " + total;
                    show(text, 9, (PDRectangle.A4.getWidth() - measure(text, 9)) / 2, MARGIN / 2);
                }
            }
        }
    }

    private static byte[] writeDocx(List<Block> blocks, FileCoverText cover) throws IOException {
        try (XWPFDocument doc = new XWPFDocument(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            for (int i = 0; i < 8; i++) {
                doc.createParagraph();
            }
            if (cover != null) {
                // Cover lines are centered and bold at 26, 18 and 14 points; null texts become
                // empty runs through run.
                for (Object[] line : new Object[][]{{cover.getMainTitle(), 26}, {cover.getSubTitle(), 18}, {cover.getStockCodeText(), 14}}) {
                    XWPFParagraph p = doc.createParagraph();
                    p.setAlignment(ParagraphAlignment.CENTER);
                    run(p, (String) line[0], (Integer) line[1], true);
                }
            }
            doc.createParagraph().createRun().addBreak(BreakType.PAGE);
            for (Block block : blocks) {
                if (block.kind == 't') {
                    int cols = block.rows.stream().mapToInt(r -> r.length).max().orElse(1);
                    XWPFTable table = doc.createTable(block.rows.size(), cols);
                    for (int r = 0; r < block.rows.size(); r++) {
                        String[] row = block.rows.get(r);
                        for (int c = 0; c < cols; c++) {
                            table.getRow(r).getCell(c).setText(c < row.length ? row[c] : "");
                        }
                    }
                    doc.createParagraph();
                } else {
                    XWPFParagraph p = doc.createParagraph();
                    if (block.kind == 'l') {
                        p.setIndentationLeft(360);
                    }
                    run(p, block.text, block.kind == 'h' ? (int) headingSize(block.level) : (int) BODY, block.kind == 'h');
                }
            }
            if (cover != null && cover.isHasFooter()) {
                XWPFParagraph p = doc.createFooter(HeaderFooterType.DEFAULT).createParagraph();
                p.setAlignment(ParagraphAlignment.CENTER);
                // The PAGE field is filled in by the word processor with each page's own number.
                p.getCTP().addNewFldSimple().setInstr("PAGE");
            }
            doc.write(bytes);
            return bytes.toByteArray();
        }
    }

    private static void run(XWPFParagraph p, String text, int size, boolean bold) {
        XWPFRun run = p.createRun();
        run.setText(text == null ? "" : text);
        run.setFontSize(size);
        run.setBold(bold);
    }
}
