/*
 * Marker extension of the Kotlin Function type that declares no methods.
 */
package app.functions;

import kotlin.Function;

public interface CancelCallback extends Function {
}
