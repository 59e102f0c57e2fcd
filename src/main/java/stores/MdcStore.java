package stores;

import logspi.MdcAdapter;

/**
 * Kind 4: the context store of the no-op backend (SLF4J's NOPMDCAdapter), which keeps nothing.
 */
public final class MdcStore implements MdcAdapter {
    public final int kind;

    public MdcStore(int kind) {
        this.kind = kind;
    }
}
