/*
 * Stand-in for the platform's FileServiceFactory: the attachment service reads the file at the
 * path that the URL names on this machine; a URL with no file behind it fails.
 */
package kd.bos.fileservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileServiceFactory {

    public static FileService getAttachmentFileService() {
        return url -> {
            try {
                return Files.newInputStream(Paths.get(url));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }
}
