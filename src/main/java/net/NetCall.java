package net;

/**
 * A network call.
 */
public interface NetCall {
}
