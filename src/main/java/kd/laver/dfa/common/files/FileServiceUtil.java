/*
 * Uploads files to the platform attachment file service and reads them back. A download accepts
 * either a direct path or a URL carrying a fileId parameter; the fileId is resolved through its
 * bd_attachment record to the stored url.
 */
package kd.laver.dfa.common.files;

import java.io.InputStream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.laver.dfa.common.files.model.FileInfo;

/**
 * 文件服务：上传文件，按地址或附件 fileId 下载
 */
public class FileServiceUtil {

    private static final String FILE_ID = "fileId=";

    /** 上传文件，返回下载地址 */
    public static String uploadFile(FileInfo fileInfo) {
        return FileServiceFactory.getAttachmentFileService()
                .upload(new FileItem(fileInfo.getName(), fileInfo.getPath(), fileInfo.getInputStream()));
    }

    /** 下载文件：地址中带 fileId 时读取附件 bd_attachment 的地址 */
    public static InputStream downloadFileByFileId(String url) {
        String path = url;
        int at = url.indexOf(FILE_ID);
        if (at >= 0) {
            // Takes the text after fileId= up to the next &, so ...?fileId=123&x=1 gives 123; a
            // non-numeric id makes Long.valueOf throw NumberFormatException.
            String fileId = url.substring(at + FILE_ID.length()).split("&")[0];
            DynamicObject attachment = BusinessDataServiceHelper.loadSingle(Long.valueOf(fileId), "bd_attachment");
            if (attachment == null) {
                return null;
            }
            path = attachment.getString("url");
        }
        return FileServiceFactory.getAttachmentFileService().getInputStream(path);
    }
}
