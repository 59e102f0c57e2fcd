package app.rx.timeout;

import java.util.concurrent.TimeUnit;

import app.rx.core.Source;

/**
 * A source that ends with a timeout error, or switches to fallback when one is set, once timeout
 * units pass without a signal.
 */
public class TimeoutSource {
    public Source fallback;
    public long timeout;
    public TimeUnit unit;
}
