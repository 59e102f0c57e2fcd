package J1;

import R0.b_2;

/**
 * The Cognito user pool service error (CognitoIdentityProviderException, R8-renamed).
 */
public class I_2 extends b_2 {
    public I_2(String message) {
        super(message);
    }

    public I_2(String message, Throwable cause) {
        super(message, cause);
    }
}
