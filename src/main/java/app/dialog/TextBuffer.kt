package app.dialog

import accessibility.ViewCommand
import android.content.Context
import android.content.DialogInterface.OnCancelListener
import android.content.DialogInterface.OnDismissListener
import android.content.DialogInterface.OnKeyListener
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import androidx.appcompat.app.AlertController.RecycleListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import config.Config
import config.ConfigMode
import deque.ArrayQueue
import app.display.AlertDialogHost
import app.display.DialogController
import display.DialogParams
import display.ListItemClickListener
import function.Action
import json.CharArrayPools
import json.PoolLimits
import app.listener.ModeArrayAdapter
import model.Entry
import text.StringSearch
import tuple.ValuePair
import java.util.ArrayList
import java.util.Arrays

/**
 * kind records which constructor ran and what data holds. 0 means a BottomSheetBehavior, with the
 * state in position. 1 means a ConfigMode. 2 means an entry array. 3 means a char array, with
 * position as the written length. 4 means a String, with position as the read offset. 5 means
 * DialogParams, with the theme in position. 6 means a list. Each method casts data to one type, so
 * calling it on the wrong kind throws ClassCastException.
 */
class TextBuffer : ViewCommand {
    var kind: Int
    var position: Int = 0
    var data: Any? = null

    constructor(n: Int, entries: Array<Entry?>) {
        this.kind = 2
        position = n
        data = entries
    }

    /**
     * Passes a theme already resolved from 0. The next constructor resolves it again for the
     * wrapper but keeps it as given in position.
     */
    constructor(context: Context?) : this(context, AlertDialogHost.resolveTheme(context, 0))


    constructor(text: String) {
        kind = 4
        data = text
    }


    constructor(context: Context?, i: Int) {
        data = DialogParams(ContextThemeWrapper(context, AlertDialogHost.resolveTheme(context, i)))
        kind = 5
        position = i
    }

    constructor(n: Int) {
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

    fun createDialog(): AlertDialogHost {
        val b: DialogParams = data as DialogParams
        // position is the theme passed to the dialog host.
        val e: AlertDialogHost = AlertDialogHost(b.context as ContextThemeWrapper, position)
        val u: View? = b.customTitleView
        val v: DialogController = e.controller
        if (u != null) {
            v.contentView = u
        } else {
            val e2: CharSequence? = b.title
            if (e2 != null) {
                v.title = e2
                if (v.messageView != null) {
                    v.messageView.setText(e2)
                }
            }
            val d: Drawable? = b.icon
            if (d != null) {
                v.icon = d
                v.selectedIndex = 0
                if (v.iconView != null) {
                    v.iconView.setVisibility(0)
                    v.iconView.setImageDrawable(d)
                }
            }
            val c = b.iconId
            // A non-zero iconId overrides any drawable set just above, and clears that icon.
            if (c != 0) {
                v.icon = null;
                v.selectedIndex = c;
                if (v.iconView != null) {
                    if (c != 0) {
                        v.iconView.setVisibility(0);
                        v.iconView.setImageResource(v.selectedIndex);
                    } else {
                        v.iconView.setVisibility(8);
                    }
                }
            }
        }
        val f2: CharSequence? = b.message
        if (f2 != null) {
            v.message = f2
            if (v.titleView != null) {
                v.titleView.setText(f2)
            }
        }
        val g2: CharSequence? = b.positiveButtonText
        if (g2 != null) {
            v.setButton(-1, g2, b.positiveButtonListener)
        }
        val j: CharSequence? = b.negativeButtonText
        if (j != null) {
            v.setButton(-2, j, b.negativeButtonListener)
        }
        if (b.items != null || b.adapter != null) {
            var listMenuView: RecycleListView = b.inflater.inflate(v.listLayoutId, null) as RecycleListView
            val i: Int = if (b.isSingleChoice) v.listItemLayoutId else v.multiChoiceLayoutId
            val listAdapter: ListAdapter
            val o: ListAdapter? = b.adapter
            if (o != null) {
                listAdapter = o
            } else {
                listAdapter = ModeArrayAdapter(b.context, i, 16908308, b.items)
            }
            v.listAdapter = listAdapter
            v.checkedItem = b.checkedItem
            if (b.onClickListener != null) {
                listMenuView.onItemClickListener = ListItemClickListener(b, v)
            }
            if (b.isSingleChoice) {
                listMenuView.choiceMode = 1
            }
            v.listView = listMenuView
        }
        val w: View? = b.view
        if (w != null) {
            v.customView = w
            v.viewLayoutResId = 0
            v.viewSpacingSpecified = false
        }
        e.setCancelable(b.cancelable)
        // A cancelable dialog is also made cancelable by touching outside. Cancel and dismiss
        // listeners are always reset to null.
        if (b.cancelable) {
            e.setCanceledOnTouchOutside(true)
        }
        e.setOnCancelListener(null as OnCancelListener?)
        e.setOnDismissListener(null as OnDismissListener?)
        val m2: OnKeyListener? = b.onKeyListener
        if (m2 != null) {
            e.setOnKeyListener(m2)
        }
        return e
    }

    override fun toString(): String {
        when (kind) {
            // Shows only the text not yet read.
            4 -> return "Scanner(remainingText='${(data as String).substring(position)}')"
            3 -> return String(data as CharArray, 0, position)
        }
        return super.toString()
    }


    /**
     * Grows when n + n2 reaches the size, so at least one slot past the request stays free. The
     * new size is the larger of 2n and n + n2. Example: size 16, n 10, n2 8 gives 18 >= 16, so the
     * new size is 20.
     */
    fun ensureCapacity(n: Int, n2: Int) {
        val n3: Int = n + n2
        val a: CharArray = data as CharArray
        if (a.size <= n3) {
            val copy: CharArray = Arrays.copyOf(a, if (n3 < n * 2) n * 2 else n3)
            data = copy
        }
    }

     /**
      * Returns the delimiter found nearest at or after position, or null when none occurs. On a
      * tie the earlier delimiter in the array wins, since only a strictly smaller index replaces
      * it.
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


    /**
     * Under the pool lock, the array is handed to the shared pool only while the pooled total
     * stays below the limit. Otherwise it is simply dropped.
     */
    fun recycle() {
        val pool = CharArrayPools.pool
        val char_arr: CharArray = data as CharArray
        synchronized(pool) {
            val used = pool.charCount
            if (char_arr.size + used < PoolLimits.maxChars) {
                pool.charCount = used + char_arr.size
                (pool.arrays as ArrayQueue<CharArray>).addLast(char_arr)
            }
        }
    }

    fun show2() {
        createDialog().show()
    }


    override fun perform(view: View): Boolean {
        val b = data as BottomSheetBehavior<*>
        // position holds the sheet state to apply.
        b.setState(position)
        return true
    }


    /**
     * Reads from position up to the next delimiter, or to the end when none is found. The
     * delimiter is not consumed. Example: "a,b" at 0 with "," gives "a" and leaves position at 1.
     */
    fun readUntil(delimiters: Array<String>, consumer: Action) {
        val match = indexOfFirstMatch(delimiters)
        val boolean = data as String
        val n = if (match != null) (match.second as Number).toInt() else boolean.length
        val info = boolean.substring(position, n)
        position = n
        consumer.invoke(info)
    }

    fun append(text: String) {
        val length = text.length
        // Empty text returns before ensureCapacity, so the buffer is left untouched.
        if (length == 0) return
        ensureCapacity(position, length)
        val a = data as CharArray
        val n = position
        text.toCharArray(a, n, 0, text.length)
        position += length
    }
}
