package janus.test;

import janus.db.AbsoluteRefs;

/**
 * Builds the thread that checks one node (e.g. reads one producer, or writes one entity); each
 * kind of check frame gives its own factory.
 */
public interface CheckThreadFactoryInterface {

    /**
     * @param refs
     *            the node to check
     * @param options
     *            options of the current run
     * @param output
     *            where the thread reports its events, exceptions, success or failure
     * @return a thread, not started, that checks the node
     */
    public Thread createCheckThread(AbsoluteRefs refs, CheckOptions options, CheckerThreadOutput output);

}
