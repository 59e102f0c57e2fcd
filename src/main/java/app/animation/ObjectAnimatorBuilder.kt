/*
 * Collects property animations, timing and listeners for a weakly held View, then combines them
 * into one ObjectAnimator in build(). Each setTargetValue call reads the property's current value
 * from the view and stores a holder running from that value to the given one. build() spreads
 * every stored holder into one animator, copies the duration and interpolator when set, and
 * attaches all three listener lists. The second constructor fills the same fields from its string
 * and long arguments and leaves the lists and holder map null.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.util.Property
import android.view.View
import android.view.animation.Interpolator
import androidx.collection.SimpleArrayMap
import androidx.collection.ArrayMap
import collection.MapValues
import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.ArrayList

class ObjectAnimatorBuilder {
    val target: Any
    val listeners: ArrayList<AnimatorListenerAdapter>?
    val updateListeners: Serializable?
    val pauseListeners: Serializable?
    val holders: ArrayMap<Any, PropertyValuesHolder>?

    var interpolator: Any? = null
    /**
     * -1 means unset: build copies the duration onto the animator only when it differs from -1, so
     * otherwise the animator keeps its own default.
     */
    @JvmField var duration: Long = -1L

    constructor(view: View) {
        // Because the view is held weakly, every later use goes through get() and stops early once
        // the view has been collected.
        target = WeakReference(view)
        listeners = ArrayList()
        updateListeners = ArrayList<ValueAnimator.AnimatorUpdateListener>()
        pauseListeners = ArrayList<Animator.AnimatorPauseListener>()
        holders = ArrayMap()
    }

    constructor(roleArn: String, webIdentityTokenFilePath: String, extra: String?, amount: Long) {
        target = roleArn
        interpolator = webIdentityTokenFilePath
        updateListeners = extra
        duration = amount
        pauseListeners = null
        holders = null
        listeners = null
    }

    fun addListener(listener: AnimatorListenerAdapter) {
        listeners!!.add(listener)
    }

    fun setTargetValue(property: Property<Any, Float>, currentValue: Float) {
        val view = (target as WeakReference<*>).get() ?: return
        // The start value is read at call time. With alpha 0.5 now and a target of 1, the
        // animation runs from 0.5 to 1, even if alpha changes before build.
        val propVal = property.get(view)
        val storedVals = holders as SimpleArrayMap<Any, PropertyValuesHolder>
        // Removing the earlier holder for this property means repeated calls keep only the newest
        // start and end pair.
        storedVals.remove(property)
        storedVals.put(
            property, PropertyValuesHolder.ofFloat(
                property, propVal, currentValue
            )
        )
    }

    fun build(): ObjectAnimator {
        // With the view gone, this returns an animator that holds alpha at 1 on a null target
        // rather than returning null.
        val view = (target as WeakReference<*>).get() ?: return ObjectAnimator.ofFloat(
            null,
            View.ALPHA,
            1f,
            1f
        )
        val values = holders!!.values as MapValues
        // All holders go into one animator, so every property set here runs together with the same
        // duration and interpolator.
        val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            view, *values.toArray(
                arrayOfNulls<PropertyValuesHolder>(
                    values.owner.count()
                )
            )
        )
        if (this.duration != -1L) animator.duration = duration
        val interpolator = this.interpolator as Interpolator?
        if (interpolator != null) animator.interpolator = interpolator
        for (listener in listeners!!) animator.addListener(listener)
        for (listener in updateListeners as ArrayList<ValueAnimator.AnimatorUpdateListener>) animator.addUpdateListener(listener)
        for (listener in pauseListeners as ArrayList<Animator.AnimatorPauseListener>) animator.addPauseListener(listener)
        return animator
    }

    fun setDuration(duration: Long) {
        if (duration >= 0L) this.duration = duration
        else throw IllegalArgumentException("duration cannot be < 0")
    }
}
