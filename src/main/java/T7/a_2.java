package T7;

/**
 * A serializer (kotlinx.serialization KSerializer, R8-renamed) and its descriptor.
 */
public interface a_2<T> {
    Descriptor getDescriptor();

    /**
     * What the serializer writes; g tells whether it accepts null.
     */
    interface Descriptor {
        boolean g();
    }
}
