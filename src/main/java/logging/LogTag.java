package logging;

/**
 * The queue a task log entry belongs to (okhttp TaskQueue): its tag.
 */
public final class LogTag {
    public final String tag;

    public LogTag(String tag) {
        this.tag = tag;
    }

    public final String getTag() {
        return this.tag;
    }
}
