/*
 * Kotlin Function type whose invoke takes one object and returns an object.
 */
package app.functions;

import kotlin.Function;

public interface UnaryFunction extends Function {
    Object invoke(Object obj);
}
