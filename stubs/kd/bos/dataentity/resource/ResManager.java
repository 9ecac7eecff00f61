/*
 * Stand-in for the platform's ResManager: no translated resources here, so every text comes back in
 * the default language it is given in.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}
