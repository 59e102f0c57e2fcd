package stores;

import app.logging.MapInheritingThreadLocal;

import logspi.MdcAdapter;

/**
 * Kind 15: the context store of the substitute backend (SLF4J's BasicMDCAdapter), one map per
 * thread that child threads copy. (Not in a package "fonts": Robolectric's native runtime reads the fonts/
 * folder of the class path.)
 */
public final class FontHolder implements MdcAdapter {
    public final int kind;
    public final MapInheritingThreadLocal contextMap = new MapInheritingThreadLocal();

    public FontHolder(int kind) {
        this.kind = kind;
    }
}
