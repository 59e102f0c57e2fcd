package signin;

import common.ConnectionResult;
import internal.ResolveAccountResult;

/**
 * A sign-in result with its resolved account.
 */
public class SignInResult {
    public ConnectionResult result;
    public ResolveAccountResult resolveResult;
}
