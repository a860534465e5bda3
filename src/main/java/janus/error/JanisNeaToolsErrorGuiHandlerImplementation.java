/*
 * Forwards every throwable reported through the NeaTools GUI error interface to the static
 * JanisErrorHandler.catchError.
 */
package janus.error;

import janus.JanisErrorHandler;

import org.brametro.tools.NeaToolsGuiErrorHandlerInterface;

public class JanisNeaToolsErrorGuiHandlerImplementation implements NeaToolsGuiErrorHandlerInterface
{

    /*
     * (non-Javadoc)
     * 
     * @see org.brametro.tools.NeaToolsGuiErrorHandlerInterface#catchError(java.lang.Throwable)
     */
    public void catchError(Throwable t) {
        JanisErrorHandler.catchError(t);
    }
}
