package janus.test.producers;

import janus.test.CheckOptions;

/**
 * Options of a run that checks the producers (the data nodes) of a base.
 */
public class CheckProducersOptions extends CheckOptions {

}
