package signing

/** The body is sent unsigned. */
object UnsignedPayload : HashSpecification()

/** The whole body is hashed before signing. */
object PayloadHash : HashSpecification()

/** The body is streamed in signed chunks. */
object StreamingPayload : HashSpecification()

/** The body is streamed in signed chunks with signed trailers. */
object StreamingTrailerPayload : HashSpecification()

/** The body is streamed in unsigned chunks with trailers. */
object StreamingUnsignedTrailerPayload : HashSpecification()
