/*
 * Maps each LookupResult ordinal to a case number from 1 to 3, so a switch can dispatch on that
 * number. Each entry is set in its own try block, so a constant that raises NoSuchFieldError
 * leaves its slot at 0 without stopping the others.
 */
package app.device;

public abstract class LookupResultSwitchMap {
    public static final int[] $SwitchMap$app$device$LookupResult;

    static {
        int[] ordinals = new int[LookupResult.values().length];
        $SwitchMap$app$device$LookupResult = ordinals;
        try {
            ordinals[LookupResult.MATCHFOUND.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$app$device$LookupResult[LookupResult.NOTFOUNDINLOCAL.ordinal()] = 2;
        } catch (NoSuchFieldError ignored2) {
        }
        try {
            $SwitchMap$app$device$LookupResult[LookupResult.NOTFOUNDINCLOUD.ordinal()] = 3;
        } catch (NoSuchFieldError ignored3) {
        }
    }
}
