/*
 * Stand-in for the platform's CacheFactory: the common factory hands out the temp file cache, here
 * a folder on this machine (see TempFileCache).
 */
package kd.bos.cache;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return new TempFileCache();
    }
}
