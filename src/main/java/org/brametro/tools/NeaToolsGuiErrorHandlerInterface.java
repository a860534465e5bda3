package org.brametro.tools;

/**
 * Receives throwables passed to NeaToolsGuiErrorHandler.dispatchError.
 */
public interface NeaToolsGuiErrorHandlerInterface
{

    /**
     * Catch an uncaught Throwable
     * 
     * @param t the uncaught Throwable
     */
    void catchError(Throwable t);

}
