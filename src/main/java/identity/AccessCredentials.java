package identity;

/**
 * Credentials a request is signed with.
 */
public class AccessCredentials {
}
