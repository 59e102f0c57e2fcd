package http;

import kotlin.ranges.IntRange;

/**
 * The classes of HTTP status codes (smithy-kotlin HttpStatusCode.Category) and their ranges.
 */
public enum HttpStatus {
    INFORMATION(100, 199),
    SUCCESS(200, 299),
    REDIRECT(300, 399),
    CLIENT_ERROR(400, 499),
    SERVER_ERROR(500, 599);

    public final IntRange range;

    HttpStatus(int first, int last) {
        this.range = new IntRange(first, last);
    }

    public final IntRange getRange() {
        return this.range;
    }

    public final boolean contains(int value) {
        return this.range.contains(value);
    }
}
