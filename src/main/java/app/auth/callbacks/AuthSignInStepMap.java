/*
 * Maps Amplify sign-in step ordinals to case numbers 1 to 6 for a switch over AuthSignInStep;
 * steps not listed keep the default 0. The array is sized from values() and filled once, when the
 * class is initialized.
 */
package app.auth.callbacks;

import com.amplifyframework.auth.result.step.AuthSignInStep;

public abstract class AuthSignInStepMap {
    // Switch indices for the sign-in steps handled by the login flow
    public static final int[] $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep = new int[AuthSignInStep.values().length];

    static {
        try {
            // Each entry is set in its own try, so a constant missing from the AuthSignInStep
            // present at run time leaves only that slot at 0 instead of failing class
            // initialization.
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.CONFIRM_SIGN_IN_WITH_SMS_MFA_CODE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.CONFIRM_SIGN_IN_WITH_CUSTOM_CHALLENGE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.CONFIRM_SIGN_IN_WITH_NEW_PASSWORD.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.RESET_PASSWORD.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.CONFIRM_SIGN_UP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$amplifyframework$auth$result$step$AuthSignInStep[AuthSignInStep.DONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
