/*
 * Immutable holder for a report's title, type and URL. It is built from the report_title,
 * report_type and report_url columns of either a user record row or a processing context.
 */
package kd.laver.dfa.io.model;

/**
 * 对话产出的报告文件：标题、类型、地址
 */
public class FileReport {

    private final String title;

    private final String type;

    private final String url;

    public FileReport(String title, String type, String url) {
        this.title = title;
        this.type = type;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
