package kd.laver.dfa.erp.business.fireportfactory;

/**
 * Stores generated report text as uploaded files; each save returns the URL of the stored file.
 */
public interface FIReportDocumentService {

    /**
     * Save markdown file to server, return file url
     */
    String saveMarkdownFile(String markdownFileStr, String reportId, String version);

    /**
     * Save html file to server, return file url
     */
    String saveHtmlFile(String markdownFileStr, String reportId, String reportName);
}
