package g2;

/**
 * Who caused an error (smithy-kotlin ServiceException.ErrorType, R8-renamed).
 */
public enum g_2 {
    Client,
    Server,
    Unknown
}
