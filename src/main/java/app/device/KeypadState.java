package app.device;

/**
 * Modifier state of the on-screen keypad (MainActivity.keypadState); the 'p' key clears both.
 */
public final class KeypadState {
    public boolean primaryActive = false;
    public boolean secondaryActive = false;
}
