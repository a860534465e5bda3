package org.brametro.tools;

/**
 * One-line descriptions of the running Java, virtual machine and operating system, from the
 * system properties.
 */
public class JavaInfo {

    /**
     * Only static methods; no instance is ever made.
     */
    private JavaInfo() {}

    /** e.g. "Java 1.8.0_402 (Oracle Corporation)" */
    public static String getJavaString() {
        // A property the runtime does not set shows as the word "null", by string concatenation.
        return "Java " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")";
    }

    /** e.g. "OpenJDK 64-Bit Server VM 25.402-b06 (Oracle Corporation)" */
    public static String getVirtualMachineString() {
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version")
                + " (" + System.getProperty("java.vm.vendor") + ")";
    }

    /** e.g. "Linux 5.15.0 amd64" */
    public static String getOSString() {
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
                + System.getProperty("os.arch");
    }
}
