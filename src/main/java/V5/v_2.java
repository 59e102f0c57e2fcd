package V5;

import com.google.gson.JsonPrimitive;

/**
 * A JSON number (Gson JsonPrimitive, R8-renamed).
 */
public final class v_2 {
    public final JsonPrimitive primitive;

    public v_2(int value) {
        this.primitive = new JsonPrimitive(value);
    }
}
