/*
 * Encodes a text string as UTF-8 and uploads it through FileServiceUtil as either a Markdown or an
 * HTML file, returning whatever uploadFile returns. Both methods use the same steps and differ
 * only in file type and in how the file name is built.
 */
package kd.laver.dfa.erp.business.fireportfactory.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.laver.dfa.common.files.FileServiceUtil;
import kd.laver.dfa.common.files.enums.FileType;
import kd.laver.dfa.common.files.model.FileInfo;
import kd.laver.dfa.common.utils.ExceptionUtils;
import kd.laver.dfa.erp.business.fireportfactory.FIReportDocumentService;

public class FIReportDocumentServiceImpl implements FIReportDocumentService {
    private static final Log logger = LogFactory.getLog(FIReportDocumentServiceImpl.class);

    @Override
    public String saveMarkdownFile(String markdownFileStr, String reportId, String version) {
        // The length passed to FileInfo is the UTF-8 byte count, not the character count; a null
        // input throws NullPointerException here, outside the try.
        byte[] bytes = markdownFileStr.getBytes(StandardCharsets.UTF_8);
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes)) {
            // For reportId "42" and version "3" the name is "42_v_3.md".
            String fileName = reportId + "_v_" + version + ".md";
            FileInfo fileInfo = new FileInfo(fileName, "", FileType.MD, (long) bytes.length, bis);
            return FileServiceUtil.uploadFile(fileInfo);
        } catch (IOException e) {
            logger.error("saveMarkdownFile_failure. reportId:{},version:{} error:{}",
                    reportId,version,ExceptionUtils.getRootCauseMessage(e));
            // Any IOException from the try block is logged with its root cause and rethrown
            // unchecked, so callers need no throws clause.
            throw new RuntimeException("saveMarkdownFile_failure:"+e.getMessage());
        }
    }

    @Override
    public String saveHtmlFile(String markdownFileStr, String reportId,String reportName) {
        byte[] bytes = markdownFileStr.getBytes(StandardCharsets.UTF_8);
        try (ByteArrayInputStream bis = new ByteArrayInputStream(bytes)) {
            // Only reportName forms the file name, e.g. "Q1" becomes "Q1.html"; reportId appears
            // only in the error log.
            String fileName = reportName + ".html";
            FileInfo fileInfo = new FileInfo(fileName, "", FileType.HTML, (long) bytes.length, bis);
            return FileServiceUtil.uploadFile(fileInfo);
        } catch (IOException e) {
            logger.error("saveHtmlFile_failure. reportId:{},reportName:{} error:{}",
                    reportId,reportName,ExceptionUtils.getRootCauseMessage(e));

            throw new RuntimeException("saveHtmlFile_failure:"+e.getMessage());
        }
    }
}
