/*
 * Carries a coroutine context as one element of another context, found there through the companion
 * Key.
 */
package app.util

import kotlin.coroutines.CoroutineContext

public class CallContextElement(public val callContext: CoroutineContext) : CoroutineContext.Element {
    override val key: CoroutineContext.Key<CallContextElement>
        get() = Key
    public companion object Key : CoroutineContext.Key<CallContextElement>
}
