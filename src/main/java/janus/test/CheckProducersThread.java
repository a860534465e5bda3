package janus.test;

import janus.connection.pool.JanisConnectionsPool;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Main thread of a check run: for each iteration, it lists the nodes under the start refs of the
 * options (the start node included), and checks them one after the other, each in a thread built
 * by the factory. The listener is told of the progression after each node, of any exception of
 * this thread, and of the end of the run (complete or stopped).
 */
public class CheckProducersThread extends Thread {

    private CheckOptions options;

    private CheckThreadFactoryInterface factory;

    private CheckerThreadOutput output;

    private Listener listener;

    /**
     * Volatile because stopIteration runs on another thread. It is checked before each node, so
     * the node being checked when it is set is still completed.
     */
    private volatile boolean stop = false;

    /**
     * The listener is not set here. setListener must be called before start(), because run() calls
     * the listener with no null check.
     */
    public CheckProducersThread(CheckOptions options, CheckThreadFactoryInterface factory, CheckerThreadOutput output) {
        super("CheckProducersThread");
        this.options = options;
        this.factory = factory;
        this.output = output;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void stopIteration() {
        stop = true;
    }

    public void run() {
        try {
            AbsoluteRefs startRefs = options.getStartRefs();
            int nbIterations = options.getNbIterations();
            // Stop is read here and again before each node, so a stop also skips the iterations
            // not yet begun.
            for (int iteration = 1; iteration <= nbIterations && !stop; iteration++) {
                output.checkerMessage("START", "iteration " + iteration + " of " + nbIterations + " : " + startRefs.toShortString());
                // The tree is fetched again on each iteration, so each pass sees the nodes present
                // when it begins.
                AbsoluteRefsSet tree = JanisConnectionsPool.getInstance().getChildrenTree(startRefs);
                List nodes = new ArrayList();
                nodes.add(startRefs);
                for (AbsoluteRefsSet.AbsoluteRefsIterator it = tree.iteratorAbsoluteRefs(); it.hasNext();) {
                    AbsoluteRefs refs = it.nextAbsoluteRefs();
                    // The start node is already first in the list. Skipping it here keeps it from
                    // being checked twice.
                    if (!refs.equals(startRefs))
                        nodes.add(refs);
                }
                int nbNodes = nodes.size();
                for (int i = 0; i < nbNodes && !stop; i++) {
                    AbsoluteRefs refs = (AbsoluteRefs) nodes.get(i);
                    Thread checker = factory.createCheckThread(refs, options, output);
                    // The thread is joined before the next node starts, so only one check thread
                    // runs at a time and nodes are checked in list order.
                    checker.start();
                    checker.join();
                    // e.g. "12 of 45 (iteration 1 of 3)", and 12/45 done of this iteration
                    listener.checkProducersProgression((i + 1) + " of " + nbNodes + " (iteration " + iteration + " of " + nbIterations + ")",
                            (double) (i + 1) / nbNodes, refs);
                }
            }
        } catch (Throwable t) {
            listener.checkProducersException(t);
        }
        // Reached after a complete run, a stop or a caught exception, so the listener hears of the
        // end in each case.
        listener.checkProducersAchieved();
    }

    /**
     * Told of the run of a CheckProducersThread.
     */
    public interface Listener {

        /**
         * @param progressionStr
         *            progression as text (e.g. "12 of 45000")
         * @param progressionPercentage
         *            progression ratio, from 0.0 to 1.0
         * @param currentRefs
         *            refs of the node just checked
         */
        public void checkProducersProgression(String progressionStr, double progressionPercentage, AbsoluteRefs currentRefs);

        /**
         * The run is complete or stopped.
         */
        public void checkProducersAchieved();

        /**
         * An exception ended the run.
         */
        public void checkProducersException(Throwable t);

    }

}
