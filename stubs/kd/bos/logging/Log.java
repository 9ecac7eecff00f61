/*
 * Stand-in for the platform's Log: only the error call that this library makes.
 */
package kd.bos.logging;

public interface Log {

    void error(Throwable e);
}
