package signing;

/**
 * Which header carries the body hash.
 */
public class SignedBodyHeader {
}
