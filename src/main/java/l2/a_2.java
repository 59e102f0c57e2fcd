package l2;

/**
 * Error details of a JSON error response (R8-renamed): a the code, b the message.
 */
public final class a_2 {
    public final String a;
    public final String b;

    public a_2(String code, String message) {
        this.a = code;
        this.b = message;
    }

    public final String a() {
        return this.a;
    }

    public final String b() {
        return this.b;
    }

    public final String getCode() {
        return this.a;
    }

    public final String getMessage() {
        return this.b;
    }
}
