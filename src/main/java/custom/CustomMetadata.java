package custom;

import java.util.List;
import java.util.Map;

/**
 * Per-request user agent metadata: free-form extras and typed extras.
 */
public class CustomMetadata {
    public static final Object attributeKey = "CustomUserAgentMetadata";
    public final Map<Object, Object> extras;
    public final List<Object> typedExtras;

    public CustomMetadata(Map<Object, Object> extras, List<Object> typedExtras) {
        this.extras = extras;
        this.typedExtras = typedExtras;
    }
}
