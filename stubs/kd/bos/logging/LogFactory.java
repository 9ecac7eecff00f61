/*
 * Stand-in for the platform's LogFactory: its logs write each error with the class's name to
 * standard error.
 */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        return e -> System.err.println(clazz.getName() + ": " + e);
    }
}
