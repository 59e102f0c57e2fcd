package validation;

/**
 * Message for a password that fails the sign-up rule (8 characters, a digit, one of !@#$%^&*(),
 * an uppercase and a lowercase letter): lists what is missing.
 */
public final class ErrorTextFormatter {
    public static String format(String password) {
        StringBuilder message = new StringBuilder("Password must contain:");
        if (password.length() < 8) {
            message.append("\n- at least 8 characters");
        }
        if (!password.matches(".*[0-9].*")) {
            message.append("\n- a number");
        }
        if (!password.matches(".*[!@#$%^&*()].*")) {
            message.append("\n- a special character !@#$%^&*()");
        }
        if (!password.matches(".*[A-Z].*")) {
            message.append("\n- an uppercase letter");
        }
        if (!password.matches(".*[a-z].*")) {
            message.append("\n- a lowercase letter");
        }
        return message.toString();
    }
}
