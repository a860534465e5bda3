package org.brametro.tools;

/**
 * This class can be used by GUI programs to process otherwise unhandled
 * exceptions/errors. The handling is delegated to a replaceable
 * implementation; the default one prints the stack trace.
 * 
 */
public class NeaToolsGuiErrorHandler implements
        NeaToolsGuiErrorHandlerInterface
{
    /**
     * Static and unsynchronized; replacing it affects every later dispatch from any thread.
     */
    private static NeaToolsGuiErrorHandlerInterface impl = new NeaToolsGuiErrorHandler();

    public static void setImplementation(NeaToolsGuiErrorHandlerInterface newImpl)
    {
        // No null check: passing null makes the next dispatchError throw NullPointerException.
        impl = newImpl;
    }

    public static void dispatchError(Throwable t)
    {
        impl.catchError(t);
    }

    //
    // implementation
    // 

    public void catchError(Throwable t)
    {
        t.printStackTrace(System.err);
    }

}
