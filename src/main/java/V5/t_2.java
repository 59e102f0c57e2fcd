package V5;

import com.google.gson.JsonObject;

/**
 * A JSON object (Gson JsonObject, R8-renamed): k adds a nested object or a number, l adds a string.
 */
public final class t_2 {
    public final JsonObject object = new JsonObject();

    public final void k(String key, Object value) {
        this.object.add(key, value instanceof t_2 ? ((t_2) value).object : ((v_2) value).primitive);
    }

    public final void l(String key, String value) {
        this.object.addProperty(key, value);
    }

    @Override
    public final String toString() {
        return this.object.toString();
    }
}
