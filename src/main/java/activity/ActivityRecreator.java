package activity;

import java.lang.reflect.Method;

/**
 * The ActivityThread stop methods found by reflection: stopWithReason takes a reason string,
 * stopMethod does not. Either stays null when it was not found.
 */
public final class ActivityRecreator {
    public static Method stopWithReason;
    public static Method stopMethod;
}
