/*
 * A writer whose behaviour depends on what target holds: a TextBuffer for writing JSON-style text,
 * a ToolbarMenuHost for the menu callbacks, or a DirectionAlgorithm for acceptSequence. Each
 * method casts target to the type it needs. The write methods either append text through the
 * buffer or write chars straight into its char array after growing it with ensureCapacity. The
 * guarded flag stops nested onCloseMenu calls and is also the fallback answer of acceptSequence.
 */
package app.dialog

import android.view.Window
import widget.ActionMenuView
import bidi.DirectionAlgorithm
import com.google.android.material.bottomsheet.BottomSheetBehavior
import display.ToolbarMenuHost
import json.EscapeTables
import menu.Cleanable
import menu.MenuContainer
import menu.PresenterCallback
import widget.OverflowPresenter

class JsonWriter : PresenterCallback {
  val target: Any?
  var guarded = false

  constructor(target: Any?) {
        this.target = target
    }

  constructor(n: TextBuffer) {
        this.target = n
        // A writer built on a buffer starts guarded, so menu closing is skipped until unguard is
        // called.
        guarded = true
    }

  override fun onCloseMenu(menu: MenuContainer, allMenusAreClosing: Boolean) {
        // Hiding the overflow menu and dismissing the popup can lead back into this method. The
        // flag is set before that work and cleared after it, so a nested call returns at once.
        if (this.guarded) {
            return
        }
        this.guarded = true
        val host = this.target as ToolbarMenuHost
        val menuView: ActionMenuView? = host.decorToolbar.toolbar.menuView
        if (menuView != null) {
            val presenter: OverflowPresenter? = menuView.mPresenter
            if (presenter != null) {
                presenter.hideOverflowMenu()
                val popup: Cleanable? = presenter.subMenuPopup
                if (popup != null && popup.isShowing()) {
                    popup.popup.dismiss()
                }
            }
        }
        val callback: Window.Callback = host.windowCallback
        callback.onPanelClosed(108, menu)
        guarded = false
    }

  fun isGuarded(): Boolean {
        return guarded
    }

  fun guard() {
        guarded = true
    }

  fun writeRaw(v: String) {
        (target as TextBuffer).append(v)
    }

  fun unguard() {
        this.guarded = false
    }

  fun writeByte(b: Byte) {
        val n: TextBuffer = (this.target as TextBuffer)
        n.append(java.lang.Byte.toString(b))
    }

  fun writeChar(c: Char) {
        val n: TextBuffer = (this.target as TextBuffer)
        // ensureCapacity may replace the array, so data is read again after it and not cached
        // beforehand.
        n.ensureCapacity(n.position, 1)
        (n.data as CharArray)[n.position++] = c
    }

  fun acceptSequence(charSequence: CharSequence?, n: Int): Boolean {
        // A null sequence, a negative n, or an n longer than the sequence is rejected before
        // target is used.
        if (charSequence == null || n < 0 || charSequence.length - n < 0) {
            throw IllegalArgumentException()
        }
        val algorithm: DirectionAlgorithm? = target as DirectionAlgorithm?
        if (algorithm == null) {
            return isGuarded()
        }
        // A result of 0 accepts and 1 rejects. Any other result, or a null algorithm, falls back
        // to the guarded flag.
        return when (algorithm.checkDirection(charSequence, n)) {
            0 -> true
            1 -> false
            else -> isGuarded()
        }
    }

  override fun onOpenSubMenu(menu: MenuContainer): Boolean {
        val callback: Window.Callback = (target as ToolbarMenuHost).windowCallback
        callback.onMenuOpened(108, menu)
        return true
    }

  /**
   * Sets target through the single-argument constructor, then overrides its default guarded value.
   */
  constructor(algorithm: DirectionAlgorithm?, guarded: Boolean) : this(target = algorithm) {
        this.guarded = guarded
    }

  constructor(behavior: BottomSheetBehavior<*>?, guarded: Boolean) {
        this.target = behavior
        this.guarded = guarded
    }

  fun writeShort(s: Short) {
        val n: TextBuffer = this.target as TextBuffer
        n.append(java.lang.Short.toString(s))
    }

  fun writeInt(i: Int) {
        val n: TextBuffer = this.target as TextBuffer
        n.append(java.lang.Integer.toString(i))
    }

  fun writeLong(l: Long) {
        val n: TextBuffer = this.target as TextBuffer
        n.append(java.lang.Long.toString(l))
    }

  fun writeString(str: String) {
        val n: TextBuffer = this.target as TextBuffer
        // Reserves room for the string plus its two quotes, so the fast path below needs no
        // further growth.
        n.ensureCapacity(n.position, str.length + 2)
        val data = n.data as CharArray
        val quotePosition: Int = n.position
        val start = quotePosition + 1
        data[quotePosition] = '\"'
        val length = str.length
        str.toCharArray(data, start, 0, length)
        // The fast path copies the string after the opening quote and only scans it. For example,
        // "ab" at position 0 gives a quote at 0, a and b at 1 and 2, and a closing quote at 3,
        // leaving position at 4.
        val end = length + start
        var index = start
        // Scan the copied characters; on the first one that needs escaping, rewrite the rest with escapes.
        while (index < end) {
            val ch = data[index]
            val markers = EscapeTables.markers
            // A zero marker, or a char code beyond the table, means the char is copied unchanged.
            if (ch.code >= markers.size || markers[ch.code].toInt() == 0) {
                index++
                continue
            }
            // index - start maps the output slot back to the first source char that needs
            // escaping. From there, the rest is rewritten from str, because escapes widen the
            // output and shift later chars.
            for (i in index - start until str.length) {
                // Each step can grow and replace the array, which is why the code below re-reads
                // n.data instead of using the local data.
                n.ensureCapacity(index, 2)
                val charAt = str[i]
                val markers2 = EscapeTables.markers
                if (charAt.code < markers2.size) {
                    val marker = markers2[charAt.code]
                    if (marker.toInt() != 0) {
                        // Marker 1 means the char is replaced by the whole string stored for it in
                        // the escapes table.
                        if (marker.toInt() == 1) {
                            val s = EscapeTables.escapes[charAt.code]!!
                            n.ensureCapacity(index, s.length)
                            val data2 = n.data as CharArray
                            s.toCharArray(data2, index, 0, s.length)
                            index = s.length + index
                            n.position = index
                            continue
                        }
                        val data3 = n.data as CharArray
                        // Any other non-zero marker produces a backslash followed by the marker
                        // value as a char.
                        data3[index] = '\\'
                        data3[index + 1] = marker.toInt().toChar()
                        index += 2
                        n.position = index
                        continue
                    }
                }
                (n.data as CharArray)[index] = charAt
                index++
            }
            // Makes room for the closing quote after the escaped text and moves position past it.
            n.ensureCapacity(index, 1)
            (n.data as CharArray)[index] = '\"'
            n.position = index + 1
            return
        }
        data[end] = '\"'
        n.position = end + 1
    }

  fun reset() {}

  fun release() {}
}
