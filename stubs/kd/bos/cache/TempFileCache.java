/*
 * Stand-in for the platform's temp file cache: a file is stored under the system temp folder and
 * its path is the URL. Files are kept until removed by hand; the timeout is not enforced.
 */
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class TempFileCache {

    public String saveAsUrl(String fileName, InputStream in, int timeout) {
        try {
            Path folder = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "tempfilecache"));
            Path file = folder.resolve(fileName);
            Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            return file.toAbsolutePath().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
