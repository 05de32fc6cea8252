/*
 * Immutable description of a file to upload: name, storage path, type, size and an open input
 * stream. FileServiceUtil.uploadFile uses only the name, path and stream. This class keeps the
 * stream as given and never reads or closes it.
 */
package kd.laver.dfa.common.files.model;

import java.io.InputStream;

import kd.laver.dfa.common.files.enums.FileType;

/**
 * 待上传的文件
 */
public class FileInfo {

    private final String name;
    private final String path;
    private final FileType fileType;
    private final Long size;
    private final InputStream inputStream;

    public FileInfo(String name, String path, FileType fileType, Long size, InputStream inputStream) {
        this.name = name;
        this.path = path;
        this.fileType = fileType;
        this.size = size;
        this.inputStream = inputStream;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public FileType getFileType() {
        return fileType;
    }

    public Long getSize() {
        return size;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
