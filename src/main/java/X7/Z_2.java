package X7;

import T7.a_2;

/**
 * A serializer that also accepts null (kotlinx.serialization NullableSerializer, R8-renamed).
 */
public final class Z_2<T> implements a_2<T> {
    public final a_2<?> serializer;

    public Z_2(a_2<?> serializer) {
        this.serializer = serializer;
    }

    @Override
    public final Descriptor getDescriptor() {
        return () -> true;
    }
}
