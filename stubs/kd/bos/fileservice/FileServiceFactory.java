// Stand-in for the host's file service factory.
package kd.bos.fileservice;

public class FileServiceFactory {

    private static final FileService SERVICE = new FileService();

    public static FileService getAttachmentFileService() {
        return SERVICE;
    }
}
