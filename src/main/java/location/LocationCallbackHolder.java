package location;

/**
 * A location callback and its registration.
 */
public class LocationCallbackHolder {
    public Registration registration;

    public static class Registration {
        public boolean active;
        public Object holder;
        public Object api;
    }
}
