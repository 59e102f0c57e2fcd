/*
 * Kotlin Function type whose invoke takes no arguments and returns an object.
 */
package app.functions;

import kotlin.Function;

public interface ProducerFunction extends Function {
    Object invoke();
}
