/*
 * Kotlin Function type whose invoke takes two objects and returns an object.
 */
package app.functions;

import kotlin.Function;

public interface BinaryFunction extends Function {
    Object invoke(Object obj, Object obj2);
}
