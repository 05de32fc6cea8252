// Stand-in for the host's file service: files kept in a local folder (DFA_FILES, or "files" beside the
// store file); the path an upload returns reads back the same bytes.
package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import stubs.Store;

public class FileService {

    public String upload(FileItem item) {
        String path = "/" + UUID.randomUUID() + "/" + item.getFileName();
        try {
            Path file = Store.get().filesDir().resolve(path.substring(1));
            Files.createDirectories(file.getParent());
            Files.copy(item.getInputStream(), file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }

    public InputStream getInputStream(String path) {
        try {
            String relative = path.replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("^/+", "");
            return Files.newInputStream(Store.get().filesDir().resolve(relative));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
