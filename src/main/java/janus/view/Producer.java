package janus.view;

/**
 * It represents a handler of Data.
 */
public interface Producer {

}
