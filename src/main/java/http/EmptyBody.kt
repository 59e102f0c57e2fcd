package http

/**
 * A body with no bytes (smithy-kotlin HttpBody.Empty).
 */
object EmptyBody : RequestBody
