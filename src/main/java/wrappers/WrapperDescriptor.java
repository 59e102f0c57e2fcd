/*
 * Wraps one Descriptor fixed at construction; getWrapped returns that same reference, never a
 * copy.
 */
package wrappers;

import descriptors.Descriptor;

/**
 * A descriptor around another one: wrapped.
 */
public final class WrapperDescriptor<T> implements Descriptor {
    public final Descriptor wrapped;

    public WrapperDescriptor(Descriptor wrapped) {
        this.wrapped = wrapped;
    }

    public final Descriptor getWrapped() {
        return this.wrapped;
    }
}
