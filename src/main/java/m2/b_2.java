package m2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import l2.a_2;

/**
 * Reads the code and message of a JSON error response (R8-renamed RestJsonErrorDeserializer): the
 * X-Amzn-ErrorType header, else the body's "__type" or "code", and its "message".
 */
public final class b_2 {
    public static a_2 a(Map<String, String> headers, byte[] payload) throws Exception {
        JSONObject body = payload == null || payload.length == 0 ? new JSONObject() : new JSONObject(new String(payload, StandardCharsets.UTF_8));
        String code = headers.get("X-Amzn-ErrorType");
        if (code == null) {
            code = body.optString("__type", body.optString("code", null));
        }
        return new a_2(code, body.optString("message", body.optString("Message", null)));
    }

    public static a_2 parse(Map<String, String> headers, byte[] payload) throws Exception {
        return a(headers, payload);
    }
}
