/*
 * Holds the options shared by every mode: a verbose flag, an optional Log4J configuration path and
 * the output target. The output defaults to "-", meaning the console, so modes write to System.out
 * unless -o names a file.
 */
package janus.commandline;

public class CommandLineOptions {
    public final static String OUTPUT_TO_CONSOLE = "-";
    private boolean verbose = false;
    
    /**
     * Null when no -log4j= argument was given.
     */
    private String log4jConfigFilename = null;
    
    private String outputStr = OUTPUT_TO_CONSOLE;

    public boolean isVerbose() {
        return verbose;
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    public String getLog4jConfigFilename() {
        return log4jConfigFilename;
    }

    public void setLog4jConfigFilename(String log4jConfigFilename) {
        this.log4jConfigFilename = log4jConfigFilename;
    }

    public String getOutputStr() {
        return outputStr;
    }

    public void setOutputStr(String outputStr) {
        this.outputStr = outputStr;
    }
}
