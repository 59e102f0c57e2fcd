package logspi;

/**
 * The diagnostic context store of a logging backend (SLF4J's MDCAdapter). The pieces only hold it.
 */
public interface MdcAdapter {
}
