/*
 * Supported export file types; each carries the extension that getFullName appends after a dot, so
 * report becomes report.pdf.
 */
package kd.laver.dfa.common.files.enums;

/**
 * 文件类型
 */
public enum FileType {
    PDF("pdf"),
    DOCX("docx"),
    HTML("html"),
    MD("md");

    private final String extension;

    FileType(String extension) {
        this.extension = extension;
    }

    /** 带扩展名的文件名 */
    public String getFullName(String baseName) {
        return baseName + "." + extension;
    }
}
