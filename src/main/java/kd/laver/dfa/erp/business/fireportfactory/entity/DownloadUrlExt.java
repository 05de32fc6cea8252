/*
 * JSON-mapped bean holding a report's download addresses: Chinese and English markdown, PDF and
 * Word. ReportTranslateDispatcher parses it with fastjson through the public no-arg constructor
 * and downloads markdownZh as the translation source, so that field must hold a path or fileId URL
 * that FileServiceUtil accepts.
 */
package kd.laver.dfa.erp.business.fireportfactory.entity;

/**
 * 报告各文件的下载地址（dfa_frfreport.downloadurlext）：中英文 markdown、pdf、word
 */
public class DownloadUrlExt {

    private String markdownZh;

    private String markdownEn;

    private String pdf;

    private String word;

    public DownloadUrlExt() {
    }

    public String getMarkdownZh() {
        return markdownZh;
    }

    public void setMarkdownZh(String markdownZh) {
        this.markdownZh = markdownZh;
    }

    public String getMarkdownEn() {
        return markdownEn;
    }

    public void setMarkdownEn(String markdownEn) {
        this.markdownEn = markdownEn;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
