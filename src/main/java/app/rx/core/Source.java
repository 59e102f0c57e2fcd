package app.rx.core;

/**
 * A source of one completion or error signal.
 */
public interface Source {
}
