/*
 * Kotlin Function type whose apply takes three objects and returns an object.
 */
package app.functions;

import kotlin.Function;

public interface TernaryFunction extends Function {
    Object apply(Object obj, Object obj2, Object obj3);
}
