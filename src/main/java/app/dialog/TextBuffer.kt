/*
 * A tagged holder whose kind field decides what data and position mean. Kind 4 is a text scanner
 * with position as its cursor, kind 5 holds dialog parameters with position as the theme, and kind
 * 0 holds a bottom-sheet behaviour with position as its target state. Kind 3 is a growable char
 * buffer with position as its length, which is the form JsonWriter writes into through append,
 * ensureCapacity and direct array stores. Every method casts data to the type its role expects, so
 * calling one on a buffer of another kind fails with a cast error.
 */
package app.dialog

import accessibility.ViewCommand
import android.content.Context
import android.content.DialogInterface.OnKeyListener
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import config.Config
import config.ConfigMode
import deque.ArrayQueue
import app.display.DialogParams
import function.Action
import json.CharArrayPools
import json.PoolLimits
import model.Entry
import text.StringSearch
import tuple.ValuePair
import java.util.ArrayList
import java.util.Arrays

class TextBuffer : ViewCommand {
    @JvmField var kind: Int
    @JvmField var position: Int = 0
    @JvmField var data: Any? = null

    constructor(n: Int, entries: Array<Entry?>) {
        this.kind = 2
        position = n
        data = entries
    }

    /**
     * Theme 0 is the context's default alert dialog theme.
     */
    constructor(context: Context?) : this(context, 0)


    constructor(text: String) {
        kind = 4
        data = text
    }


    constructor(context: Context?, i: Int) {
        // The context is asserted non-null. The parameters keep the builder's context, which
        // already carries theme i.
        data = DialogParams(AlertDialog.Builder(context!!, i).context)
        kind = 5
        position = i
    }

    constructor(n: Int) {
        // Only the kind is set here, so data must be assigned afterwards, as createDefault does.
        kind = n
    }

    constructor(listAdapter: ArrayList<*>) {
        kind = 6
        data = listAdapter
    }

    constructor(n: BottomSheetBehavior<*>?, i: Int) {
        kind = 0
        data = n
        position = i
    }

    fun toConfig(): Config {
        return Config(position, data as ConfigMode)
    }

    fun createDialog(): AlertDialog {
        val b: DialogParams = data as DialogParams
        // position is the theme passed to the dialog.
        val e: AlertDialog.Builder = AlertDialog.Builder(b.context, position)
        val u: View? = b.customTitleView
        if (u != null) {
            e.setCustomTitle(u)
        } else {
            val e2: CharSequence? = b.title
            if (e2 != null) {
                e.setTitle(e2)
            }
            val d: Drawable? = b.icon
            if (d != null) {
                e.setIcon(d)
            }
            val c = b.iconId
            // A non-zero iconId overrides any drawable set just above.
            if (c != 0) {
                e.setIcon(c)
            }
        }
        val f2: CharSequence? = b.message
        if (f2 != null) {
            e.setMessage(f2)
        }
        val g2: CharSequence? = b.positiveText
        if (g2 != null) {
            e.setPositiveButton(g2, b.positiveListener)
        }
        val j: CharSequence? = b.negativeText
        if (j != null) {
            e.setNegativeButton(j, b.negativeListener)
        }
        // A list is added only when items or an adapter exist. The adapter wins over items in both
        // the single-choice and the plain list forms.
        if (b.items != null || b.adapter != null) {
            val o: ListAdapter? = b.adapter
            if (b.isSingleChoice) {
                if (o != null) e.setSingleChoiceItems(o, b.checkedItem, b.listener) else e.setSingleChoiceItems(b.items, b.checkedItem, b.listener)
            } else {
                if (o != null) e.setAdapter(o, b.listener) else e.setItems(b.items, b.listener)
            }
        }
        val w: View? = b.customView
        if (w != null) {
            e.setView(w)
        }
        e.setCancelable(b.cancelable)
        val m2: OnKeyListener? = b.onKeyListener
        if (m2 != null) {
            e.setOnKeyListener(m2)
        }
        // create() also makes a cancelable dialog cancelable by touching outside.
        return e.create()
    }

    override fun toString(): String {
        when (kind) {
            // Scanner form: shows only the text from the cursor onward.
            4 -> return "Scanner(remainingText='${(data as String).substring(position)}')"
            // Buffer form: shows the chars written so far, up to position.
            3 -> return String(data as CharArray, 0, position)
        }
        return super.toString()
    }


    fun ensureCapacity(n: Int, n2: Int) {
        val n3: Int = n + n2
        val a: CharArray = data as CharArray
        // Grows when the array cannot hold n + n2 chars, to twice n or to n + n2, whichever is
        // larger. For example, size 16, n 10, n2 8 gives 18, and since 18 < 20 the new size is 20.
        // data must already be a char array.
        if (a.size <= n3) {
            val copy: CharArray = Arrays.copyOf(a, if (n3 < n * 2) n * 2 else n3)
            data = copy
        }
    }

     /**
      * Finds each delimiter from the cursor, drops misses (-1), and keeps the earliest index. On a
      * tie, the delimiter listed first wins, because only a strictly smaller index replaces it.
      * Returns null when nothing is found or the array is empty.
      */
     fun indexOfFirstMatch(delimiters: Array<String>): ValuePair? {
        val n = delimiters.map { s: String ->
            val print: Int = position
            val text: String = data as String
            val charSequence = text
            ValuePair(s, StringSearch.indexOf(charSequence, s, print, false, 4))
        }.filter { pair: ValuePair -> ((pair.second as Number).toInt() != -1) }
            .fold(null as ValuePair?) { minPair: ValuePair?, current: ValuePair ->
                when {
                    minPair == null -> current
                    (current.second as Number).toInt() < (minPair.second as Number).toInt() -> current
                    else -> minPair
                }
            }
        return n
    }

    companion object {
        @JvmStatic
        fun createDefault(): TextBuffer {
            val defaultConfig = TextBuffer(1)
            defaultConfig.data = ConfigMode.DEFAULT
            return defaultConfig
        }
    }


    fun recycle() {
        val pool = CharArrayPools.pool
        val char_arr: CharArray = data as CharArray
        synchronized(pool) {
            val used = pool.charCount
            // The array joins the shared pool, under the pool's lock, only while the total pooled
            // chars stay below the limit. Otherwise it is left out of the pool.
            if (char_arr.size + used < PoolLimits.maxChars) {
                pool.charCount = used + char_arr.size
                (pool.arrays as ArrayQueue<CharArray>).addLast(char_arr)
            }
        }
    }

    fun show() {
        createDialog().show()
    }


    override fun perform(view: View): Boolean {
        val b = data as BottomSheetBehavior<*>
        // Moves the sheet to the stored state and reports the command as handled.
        b.setState(position)
        return true
    }


    fun readUntil(delimiters: Array<String>, consumer: Action) {
        val match = indexOfFirstMatch(delimiters)
        val boolean = data as String
        // With no delimiter found, reading runs to the end of the text.
        val n = if (match != null) (match.second as Number).toInt() else boolean.length
        val info = boolean.substring(position, n)
        // The cursor stops at the start of the delimiter and does not pass it. For example, "a,b"
        // with delimiter "," from 0 yields "a" and leaves position at 1.
        position = n
        consumer.invoke(info)
    }

    fun append(text: String) {
        val length = text.length
        // Returning early on empty text means nothing is cast, grown or moved.
        if (length == 0) return
        ensureCapacity(position, length)
        val a = data as CharArray
        val n = position
        text.toCharArray(a, n, 0, text.length)
        position += length
    }
}
