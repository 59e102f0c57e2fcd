/*
 * Turns an XML error body into a c_2 holding its code and message, and copies those, the
 * x-amz-request-id header and the whole response onto a service error's metadata attributes. o
 * decodes the bytes and finds each element by plain text search; s then takes o's result (or null)
 * along with the response. parseError, parseRestError, reportError and setErrorMetadata only
 * forward to o and s.
 */
package K1;

import java.nio.charset.StandardCharsets;

import H2.a_2;
import R0.b_2.Metadata;
import b2.c_2;
import g2.f_2;
import m1.p_2;

/**
 * S3 error helpers (R8-renamed): o (parseError, parseRestError) reads the Code and Message of an
 * XML error body, s (reportError, setErrorMetadata) copies the details and the request id onto the
 * error.
 */
public final class b_2 {
    public static c_2 o(byte[] payload) {
        // The body is always decoded as UTF-8, whatever charset the response declares.
        String text = new String(payload, StandardCharsets.UTF_8);
        c_2 details = new c_2();
        details.a = tag(text, "Code");
        details.b = tag(text, "Message");
        return details;
    }

    public static void s(R0.b_2 exception, a_2 response, c_2 details) {
        Metadata metadata = exception.b_3();
        // details may be null, and then null is passed as the code and the message values.
        p_2.t(metadata.a, f_2.d, details == null ? null : details.a);
        p_2.t(metadata.a, f_2.e, details == null ? null : details.b);
        p_2.t(metadata.a, f_2.h, response.b.get("x-amz-request-id"));
        // The response itself is stored with a, while the three text values above go through
        // p_2.t.
        metadata.a.a(f_2.g, response);
    }

    public static c_2 parseError(byte[] payload) {
        return o(payload);
    }

    public static c_2 parseRestError(byte[] payload) {
        return o(payload);
    }

    public static void reportError(R0.b_2 exception, a_2 response, c_2 details) {
        s(exception, response, details);
    }

    public static void setErrorMetadata(R0.b_2 exception, a_2 response, c_2 details) {
        s(exception, response, details);
    }

    private static String tag(String text, String name) {
        int start = text.indexOf("<" + name + ">");
        int end = text.indexOf("</" + name + ">");
        // Returns the text between the first opening tag and the first closing tag. The offset
        // skips the name plus its two angle brackets: in "<Code>NoSuchKey</Code>" start is 0 and
        // the name length is 4, so the text begins at 6 and ends at 15. It is null when the
        // opening tag is missing or when the closing tag is missing or comes before it.
        return start < 0 || end < start ? null : text.substring(start + name.length() + 2, end);
    }
}
