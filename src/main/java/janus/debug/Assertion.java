package janus.debug;

import janus.JanisErrorHandler;

import org.apache.log4j.Logger;

/**
 * Run-time checks of the program's invariants. A failed check goes, with the stack trace of the
 * place that made it, to {@link JanisErrorHandler#assertionFailed(String, String)}; execution then
 * goes on. Checks are only made while assertions are enabled.
 */
public class Assertion {

    /**
     * Whether the checks are made. Callers may read it to skip building costly check data.
     */
    public static boolean enabled = false;

    /**
     * No instance need to be built.
     */
    private Assertion() {
    }

    public static void setEnabled(boolean newEnabled) {
        enabled = newEnabled;
    }

    /**
     * Logs whether the checks are made.
     */
    public static void printState(Logger logger) {
        logger.info("Assertions " + (enabled ? "enabled" : "disabled"));
    }

    /**
     * Fails with the message when the condition is false.
     */
    public static void verify(boolean condition, String message) {
        // enabled is read on each call, so setEnabled applies to every later check.
        if (enabled && !condition) {
            failed(message);
        }
    }

    /**
     * Fails when the object is null.
     */
    public static void verifyReference(Object o, String name) {
        if (enabled && o == null) {
            failed("Null reference : " + name);
        }
    }

    /**
     * Fails when the object is null or no instance of the class.
     */
    public static void verifyClass(Object o, Class c) {
        // isInstance is false for null, so a null object fails this check as well.
        if (enabled && !c.isInstance(o)) {
            failed("Expected an instance of " + c.getName() + " : "
                    + (o == null ? "null" : o.getClass().getName()));
        }
    }

    private static void failed(String message) {
        // The throwable is built here, so its trace starts with this method and the verify call,
        // then the caller that made the check.
        JanisErrorHandler.assertionFailed(StackTrace.getStackTrace(new Throwable(message)), message);
    }
}
