/*
 * Stand-in for the platform's FileService: only the read that this library makes.
 */
package kd.bos.fileservice;

import java.io.InputStream;

public interface FileService {

    InputStream getInputStream(String url);
}
