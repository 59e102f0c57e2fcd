package descriptors;

import handles.DelegateHandle;

/**
 * A descriptor that hands its work to a delegate: handle.
 */
public final class DelegateDescriptor<T> implements Descriptor {
    public final DelegateHandle handle;

    public DelegateDescriptor(DelegateHandle handle) {
        this.handle = handle;
    }

    public final DelegateHandle getHandle() {
        return this.handle;
    }
}
