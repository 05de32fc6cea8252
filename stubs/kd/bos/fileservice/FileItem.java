// Stand-in for the host's file upload item.
package kd.bos.fileservice;

import java.io.InputStream;

public class FileItem {

    private final String fileName;
    private final InputStream inputStream;

    /**
     * The path argument is dropped.
     */
    public FileItem(String fileName, String path, InputStream inputStream) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
