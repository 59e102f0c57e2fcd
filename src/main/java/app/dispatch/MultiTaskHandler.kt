/*
 * Adapts one object to many listener, callback and interceptor interfaces: the constructor fixes
 * an integer `kind` and a `payload`, and each callback casts `payload` to whatever type that kind
 * was built around before acting on it. Covered are menu and popup events, a search box that
 * filters a printout tree, glyph bitmap rendering, connection planning and pool counting,
 * User-Agent and trace headers, request signing, location results, binder calls and
 * profile-install logging. Most methods branch on `kind`; the others assume the payload type
 * outright, so a handler built for one role throws ClassCastException if used for another. The
 * companion object holds glyph caches and font presets shared by all instances, filled when a kind
 * 19 handler is built.
 */
package app.dispatch

import app.listener.ActionRunnable2

import api.ChunkedChannel
import api.ListenerKey
import api.ListenerNotifier
import api.ListenerRemoval
import api.PendingCall
import api.RemoteInvocation

import async.PendingContinuation
import async.ResultSink
import async.ResultSinkImpl

import auth.AuthSigner
import auth.SignRequest

import bar.BarMenuClicker

import body.BodyConversions

import clock.WallClock

import common.ArgumentChecks
import common.ParcelableRequest

import connection.Call
import connection.Connection
import connection.ConnectionFinder
import connection.ConnectionPool
import connection.Plan

import context.ScopeContext

import core.Timestamp

import custom.CustomMetadata

import errors.ClientException

import holder.DataHolder

import http.ChannelBody
import http.EmptyBody
import http.HeaderValues
import http.MessageBody
import http.SourceBody

import identity.AccessCredentials

import install.InstallDiagnostics

import location.LocationApi
import location.LocationCallbackHolder
import location.LocationClient
import location.LocationServiceProxy
import location.ParcelWriter
import location.StatusCallback

import logging.ContextFactory
import logging.LogFlags
import logging.LogMode
import logging.SdkAttributes

import menu.CascadingMenuInfo
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel
import menu.MenuPresenterCallback
import menu.SubMenuModel

import net.CallCanceller
import net.NetCall
import net.NetCallback
import net.NetResponse

import operation.InterceptorContext
import operation.InterceptorStage
import operation.OperationAttributes
import operation.OperationInterceptor
import operation.SdkOperation

import pipeline.Order
import pipeline.PhaseContext

import platform.EnvironmentProvider
import platform.PlatformDefaults

import request.BuiltRequest
import request.RequestBuilder

import scheduling.TaskRunner

import settings.SettingsRequest

import signer.SignerSettings

import signing.HashSpecification
import signing.PayloadHash
import signing.SignedBodyHeader
import signing.SigningAlgorithm
import signing.SigningAttributes
import signing.SigningConfig
import signing.SigningConfigBuilder
import signing.StreamingPayload
import signing.StreamingTrailerPayload
import signing.StreamingUnsignedTrailerPayload
import signing.UnsignedPayload

import source.ChunkedSource

import tasks.TaskSource

import threads.NamedThreadFactory

import trace.HeaderValueEncoder

import me.texy.treeview.TreeNode
import me.texy.treeview.TreeView

import files.FileListAdapter

import url.QueryKey

import useragent.EntryFormat
import useragent.UaPair
import useragent.UserAgentMetadata

import util.AttributeUtils

import widget.ActionPresenter
import widget.MenuHoverListener
import widget.MenuItemClickListener
import widget.PopupMenuHost
import widget.QueryTextListener
import widget.ToolbarMenuClickHandler

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.os.Handler
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem
import android.view.ViewGroup

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import widget.ActionMenuView
import androidx.profileinstaller.ProfileInstallReceiver
import androidx.profileinstaller.ProfileInstaller

import com.google.android.gms.location.LocationResult
import com.lanrovan.pa.utility.MainActivity
import com.lanrovan.pa.utility.R
import com.lanrovan.pa.utility.authentication.Login

import java.io.IOException
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.time.Duration

import ui.IconMenu
import app.device.ReceiverHelper
import app.device.MenuAdapter
import ui.GlyphTables
import app.device.PixelRenderer
import app.device.PrintoutRecord
import app.device.PrintoutsFragment
import app.device.RenderState
import app.device.ActionRunnable3
import app.device.SingleOperationTaskQueue

class MultiTaskHandler : RemoteInvocation, MenuHoverListener, PageListener, MenuPresenterCallback, MenuCallback,
    QueryTextListener, NetCallback, ListenerNotifier, InstallDiagnostics, ConnectionFinder, OperationInterceptor,
    ActivityResultCallback<ActivityResult>, AuthSigner {
    /**
     * Picks which branch runs in the methods that switch on it; it is set once, by a constructor.
     */
    @JvmField val kind: Int
    /**
     * Each method casts this to the type its kind implies (RoutePlanner, ConnectionPool,
     * PrintoutsFragment and so on), so a wrong pairing only fails when the callback runs.
     */
    @JvmField var payload: Any? = null

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * The flag is ignored; the payload stays null.
     */
    constructor(kind: Int, isActive: Boolean) : this(kind, null)

    /**
     * The IntArray is sized from mCount before the check below, because the delegated constructor
     * runs first; with menus disabled, mCount drops to 5 and later slots are left at 0.
     */
    constructor(t0: IconMenu) : this(20, IntArray(t0.mCount)) {
        if (!MainActivity.menuEnabled) {
            t0.mCount = 5
        }
        (payload as IntArray).let { iArr ->
            for (i1 in 0 until t0.mCount) {
                // Slots 0 to 4 get fixed icons; any higher slot keeps its current value, which is
                // 0 in a new IntArray, so with mCount 7 slots 5 and 6 stay 0.
                iArr[i1] = when (i1) {
                    0 -> R.drawable.pdf
                    1 -> R.drawable.doc
                    2 -> R.drawable.excel
                    3 -> R.drawable.email
                    4 -> R.drawable.powerpoint
                    else -> iArr[i1]
                }
            }
        }
    }

    /**
     * The payload depends on the kind alone; kinds with no case get a DataHolder built from the
     * empty scope context.
     */
    constructor(kind: Int) : this(kind, null as Any?) {
        when (kind) {
            // Kind 19 sets companion-object state, so building a second kind 19 handler replaces
            // the caches and presets that every instance reads.
            19 -> {
                payload = null
                payload = PixelRenderer()
                // Each cache has 256 slots, indexed by a character's position in the table passed
                // to renderGlyphBitmaps.
                glyphCacheA = arrayOfNulls<Bitmap>(256)
                glyphCacheB = arrayOfNulls<Bitmap>(256)
                glyphCacheC = arrayOfNulls<Bitmap>(256)
                glyphCacheD = arrayOfNulls<Bitmap>(256)

                // Each preset pairs a font's upper and lower glyph tables with three fixed numbers
                // that other code reads.
                presetA = RenderState().apply {
                    upperTable = GlyphTables.fontAUpper
                    lowerTable = GlyphTables.fontALower
                    count = 8; index = 6; mode = 6
                }

                presetB = RenderState().apply {
                    upperTable = GlyphTables.fontBUpper
                    lowerTable = GlyphTables.fontBLower
                    count = 15; index = 11; mode = 22
                }

                presetC = RenderState().apply {
                    upperTable = GlyphTables.fontCUpper
                    lowerTable = GlyphTables.fontCLower
                    count = 22; index = 11; mode = 33
                }

                presetD = RenderState().apply {
                    upperTable = GlyphTables.fontDUpper
                    lowerTable = GlyphTables.fontDLower
                    count = 29; index = 16; mode = 64
                }
            }
            // Insertion-ordered set, so iteration follows the order of adding.
            23 -> payload = LinkedHashSet<Any?>()
            // Kind 25 reads environment variables through this provider in addRequestHeaders.
            25 -> payload = PlatformDefaults.system
            else -> payload = DataHolder(ScopeContext.EMPTY, ContextFactory.INSTANCE)
        }
    }

    /**
     * A cached pool: no core threads, no upper bound, idle threads stop after 60 seconds, and the
     * SynchronousQueue passes each task straight to an idle thread or a new one instead of
     * queueing it.
     */
    constructor(g_: NamedThreadFactory) : this(18, ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), g_))

    /**
     * Kind 26 builds the User-Agent headers in addRequestHeaders from this metadata.
     */
    constructor(staticMetadata: UserAgentMetadata) : this(26, staticMetadata)

    /**
     * Kind 12 counts idle connections in this pool through countEmptyItems.
     */
    constructor(duration: Long, timeUnit: TimeUnit) : this(12, ConnectionPool(TaskRunner.INSTANCE, duration, timeUnit))

    private fun ignoreMenu(k_: MenuModel) {}

    /**
     * For each nonzero character at position i6 in cs, draws a bitmap i1 cells wide and i3 cells
     * high, each cell PixelRenderer.pixelSize pixels. The glyph's i4 bytes start in cs1 at the
     * character code times i4; each byte gives one column of 8 cells, and after i1 columns drawing
     * moves down 8 rows. For example, with i1 = 5 and i4 = 10, bytes 0 to 4 fill rows 0 to 7 and
     * bytes 5 to 9 fill rows 8 to 15. Zero characters leave their slot as it is.
     */
    fun renderGlyphBitmaps(bitmaps: Array<Bitmap?>, cs: CharArray, cs1: CharArray, i1: Int, i3: Int, i4: Int) {
        var i5 = 0
        var i6 = 0
        while (i6 < cs.size) {
            val c1 = cs[i6]
            if (c1 != 0.toChar()) {
                // The first 0x01 entry draws the previous slot again before its own
                if (i5 == 0 && c1 == 1.toChar()) {
                    i6--
                    i5 = 1
                }

                // ARGB_8888 with drawColor(0) starts every glyph fully transparent, so only cells
                // drawn below are visible.
                bitmaps[i6] = Bitmap.createBitmap(PixelRenderer.pixelSize * i1, PixelRenderer.pixelSize * i3, Bitmap.Config.ARGB_8888).also { renderedBitmap ->
                    val canvas = Canvas(renderedBitmap)
                    canvas.drawColor(0)
                    var i7 = 0; var i8 = 0;
                    for (i9 in 0 until i4) {
                        // A character with code 3 and i4 = 10 reads bytes 30 to 39 of cs1.
                        val c3 = cs1[cs[i6].code * i4 + i9];
                        for (i10 in 0..<8) {
                            // Bit i10 of the byte, tested with the display's mask table, turns the
                            // cell at column i8, row i7 + i10, on or off.
                            if ((MainActivity.getInstance().displayHandler.bitMasks[i10].code and c3.code) != 0) (payload as PixelRenderer).let { PixelRenderer.drawCell(canvas, i8, i10 + i7, true) }
                            else (payload as PixelRenderer).let { PixelRenderer.drawCell(canvas, i8, i10 + i7, false) }
                        }
                        // Once i1 columns are filled, drawing moves to the next band of 8 rows at
                        // column 0.
                        if (++i8 >= i1) {
                            i7 += 8; i8 = 0
                        }
                    }
                }
            }
            i6++
        }
    }

    /**
     * Tries the planner's plans until one yields a connection or the call is canceled. A plan that
     * is not ready connects TCP first and runs the TLS step only when TCP gave neither a follow-up
     * plan nor a failure. A follow-up plan is pushed to the front of deferredPlans, so it is tried
     * next. A returned failure that is not an IOException leaves the loop directly.
     */
    @Throws(IOException::class)
    override fun executeWithRetries(): Connection {
        var e1: IOException? = null
        while (!((payload as RoutePlanner).call as Call).canceled) {
            try {
                val s_: Plan = (payload as RoutePlanner).plan()
                if (!s_.isReady()) {
                    var r_ = s_.connectTcp();
                    if (r_.nextPlan == null && r_.failure == null) {
                        r_ = s_.connectTlsEtc();
                    }
                    val nextPlan = r_.nextPlan
                    val failure: Throwable? = r_.failure
                    if (failure != null) throw failure;
                    if (nextPlan != null) {
                        ((payload as RoutePlanner).deferredPlans as ArrayDeque<Plan>).addFirst(nextPlan)
                        continue
                    }
                }
                return s_.handleSuccess()
            } catch (r_: IOException) {
                // The first IOException is kept and later ones are added as suppressed, so the
                // final throw carries every attempt's failure.
                if (e1 == null) e1 = r_
                else e1.addSuppressed(r_)
                // The collected failure is thrown only once the planner has nothing left to try;
                // otherwise the loop goes on.
                if (!(payload as RoutePlanner).hasNext(null)) throw e1
            }
        }
        // Reached only when cancellation stops the loop before any plan succeeded.
        throw IOException("Canceled")
    }

    override fun getRoutePlanner(): RoutePlanner = payload as RoutePlanner

    /**
     * Needs a handler whose payload is a DataHolder; the copy gets kind 11 and a fresh
     * ScopeContext from the holder's factory as its payload.
     */
    fun createCopy(): MultiTaskHandler = MultiTaskHandler(11, ((payload as DataHolder).factory as () -> ScopeContext).invoke())

    /**
     * Counts pooled connections with no active calls. Each connection is locked while its call
     * list is read, but the count can change as soon as the locks are released. Going past
     * Int.MAX_VALUE throws instead of wrapping to a negative count.
     */
    fun countEmptyItems(): Int {
        var i1 = 0
        val e1 = (payload as ConnectionPool).connections
        for (o_ in e1) {
            val empty: Boolean
            synchronized(o_!!) { empty = (o_ as Connection).calls.isEmpty() }
            if (empty) {
                i1++
                if (i1 < 0) throw ArithmeticException("Count overflow has happened.")
            }
        }
        return i1
    }

    /**
     * Synchronized so two threads cannot dismiss the same dialog. The payload is cleared only
     * after dismiss succeeds; if the dialog is not showing, or dismiss throws one of the caught
     * exceptions, the reference is kept.
     */
    @Synchronized
    fun dismissDialog() {
        (payload as AlertDialog?)?.also { r -> if (r.isShowing) {
            try {
                (payload as AlertDialog).dismiss()
                payload = null
            }
            catch (e1: NullPointerException) { e1.printStackTrace() }
            catch (el: IllegalArgumentException) { el.printStackTrace() } } }
    }

    /**
     * Wraps this handler in a new InterceptorStage and registers it after the stages already
     * there, so its header hook sees the request they produced.
     */
    fun registerOperation(z_: SdkOperation) {
        when (kind) {
            25 -> (z_.execution.stage as InterceptorStage).register(InterceptorStage(this), Order.After)
            else -> (z_.execution.stage as InterceptorStage).register(InterceptorStage(this), Order.After)
        }
    }

    /**
     * Returns the same context it was given after editing its request headers; the kind picks the
     * trace header or the User-Agent headers.
     */
    override fun addRequestHeaders(o1: Any?, d_: PhaseContext): Any? {
        when (kind) {
            // Adds the trace header only when it is absent and both the function-name and trace-ID
            // environment variables are set, so a header the caller set is never replaced.
            // Headers.set takes the value first and the name second.
            25 -> {
                (o1 as InterceptorContext).apply {
                    val c1 = (request as RequestBuilder).headers
                    if (!(c1.values as Map<*, *>).containsKey("X-Amzn-Trace-Id")) {
                        val r = payload as EnvironmentProvider;
                        val s1 = r.getenv("_X_AMZN_TRACE_ID");
                        if (r.getenv("AWS_LAMBDA_FUNCTION_NAME") != null && s1 != null) (request as RequestBuilder).headers.set(HeaderValueEncoder.instance.encode(s1), "X-Amzn-Trace-Id")
                    }
                }
                return o1
            }
            else -> {
                (o1 as InterceptorContext).apply {
                    // Custom metadata from the operation's attributes is merged with any the base
                    // metadata already has; with `+` on maps, the attribute's entries replace ones
                    // with the same key.
                    val a_: CustomMetadata? = attributes.getOrNull(CustomMetadata.attributeKey) as CustomMetadata?
                    var r = (payload as UserAgentMetadata);
                    if (a_ != null) r = r.customMetadata?.let { h1 -> UserAgentMetadata.copyWith(r, CustomMetadata(h1.extras + a_.extras, h1.typedExtras + a_.typedExtras))} ?: UserAgentMetadata.copyWith(r, a_);
                    val b1 = (request as RequestBuilder)
                    val c1 = b1.headers

                    // Tokens are added in a fixed order and then joined with spaces: API, internal
                    // marker, ua/2.0, SDK, OS, language, execution environment, app ID, framework,
                    // then the remaining custom extras.
                    val b_ = ArrayList<Any?>();
                    val a1 = r.apiMetadata;
                    b_.add(a1);

                    val h1 = r.customMetadata
                    if (h1 != null) {
                        h1.extras?.let { a2 ->
                            ((if (!a2.containsKey("internal")) null else a2))?.also { b_.add("md/internal") }
                        }
                    }

                    b_.add(UaPair.create("ua", "2.0", null))

                    b_.add(r.sdkMetadata);
                    b_.add(r.osMetadata);
                    b_.add(r.languageMetadata)

                    r.execEnvMetadata?.also { b_.add(it) }

                    if (h1 != null) {
                        h1.typedExtras?.also { b2 ->
                            val list = ArrayList<Any?>()
                            for (o3 in b2) { }
                            for (o3 in list) b_.add(o3)
                        }
                    }

                    r.appId?.also { b_.add(UaPair.create("app", it, null))}

                    if (h1 != null) {
                        h1.typedExtras?.also { b2 ->
                            val list = ArrayList<Any?>()
                            for (o3 in b2) { }
                            for (o3 in list) b_.add(o3)
                        }
                    }

                    r.frameworkMetadata?.also { b_.add(it)}

                    if (h1 != null) {
                        h1.extras?.let { a2 ->
                            val map = LinkedHashMap<Any?, Any?>()

                            // With extras {internal: x, k: v}, only k reaches this map, and
                            // EntryFormat renders each entry before they are joined with spaces.
                            for (entry in a2.entries) if (entry.key as String != "internal") map.put(entry.key, entry.value)

                            b_.add(map.entries.joinToString(" ", transform = EntryFormat))
                        }
                    }

                    // The full token list goes into User-Agent, while x-amz-user-agent carries
                    // only the API metadata's string form.
                    c1.set(b_.joinToString(" "), "User-Agent")
                    val s1 = a1.toString();
                    b1.headers.set(s1, "x-amz-user-agent");

                    return o1;
                }
            }
        }

    }

    /**
     * Removes only callbacks posted with this menu as token, which is the token postMenuPrepare
     * uses.
     */
    override fun cancelMenuPrepare(k_: MenuModel, m_: MenuEntry) {
        (payload as CascadingPopup).handler.removeCallbacksAndMessages(k_)
    }

    /**
     * Clears all pending callbacks, then finds this menu among the showing cascade. A menu not
     * showing returns without posting. Otherwise the menu after it, or null when it is last, goes
     * to the runnable, which runs 200 ms later. With showing [A, B, C] and B hovered, C is passed;
     * with C hovered, null is passed.
     */
    override fun postMenuPrepare(k_: MenuModel, m_: MenuEntry) {
        (payload as CascadingPopup).let { r ->
            val w: Handler = r.handler;
            w.removeCallbacksAndMessages(null);

            val y: ArrayList<*> = r.showingMenus;
            var i1 = 0;
            val size: Int = y.size;
            while (true) {
                if (i1 >= size) {
                    i1 = -1;
                    break;
                }
                if (k_ === (y[i1] as CascadingMenuInfo).menu) {
                    break;
                }
                i1++;
            }
            if (i1 == -1) return;

            i1++;
            val d_1 = if (i1 < y.size) y[i1] as CascadingMenuInfo else null
            val s_ = ActionRunnable2(this, d_1, m_, k_, 3);

            val l1 = SystemClock.uptimeMillis() + 200L;
            // The menu is passed as token, which is what lets cancelMenuPrepare remove just this
            // runnable.
            r.handler.postAtTime(s_, k_, l1)
        }
    }

    /**
     * Closing a submenu closes its whole root menu first; the presenter's callback, if any, is
     * then told about the original menu.
     */
    override fun onMenuClosed(k_: MenuModel, z1: Boolean) {
        if (k_ is SubMenuModel) k_.parentMenu.rootMenu().close(false);
        (payload as ActionPresenter).callback.let { a -> a?.onMenuClosed(k_, z1) }
    }

    /**
     * Turns the installer's result code into its constant's name; an unknown code gives an empty
     * message. The three error codes are logged as errors with the extra treated as the cause; the
     * rest go to debug. The code is then passed on to the receiver.
     */
    override fun onInstallResult(resultCode: Int, serializable: Serializable?) {
        val msg = when (resultCode) {
            ProfileInstaller.RESULT_INSTALL_SUCCESS -> "RESULT_INSTALL_SUCCESS";
            ProfileInstaller.RESULT_ALREADY_INSTALLED -> "RESULT_ALREADY_INSTALLED";
            ProfileInstaller.RESULT_UNSUPPORTED_ART_VERSION -> "RESULT_UNSUPPORTED_ART_VERSION";
            ProfileInstaller.RESULT_NOT_WRITABLE -> "RESULT_NOT_WRITABLE";
            ProfileInstaller.RESULT_DESIRED_FORMAT_UNSUPPORTED -> "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND -> "RESULT_BASELINE_PROFILE_NOT_FOUND";
            ProfileInstaller.RESULT_IO_EXCEPTION -> "RESULT_IO_EXCEPTION";
            ProfileInstaller.RESULT_PARSE_EXCEPTION -> "RESULT_PARSE_EXCEPTION";
            ProfileInstaller.RESULT_INSTALL_SKIP_FILE_SUCCESS -> "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            ProfileInstaller.RESULT_DELETE_SKIP_FILE_SUCCESS -> "RESULT_DELETE_SKIP_FILE_SUCCESS";
            else -> ""
        }
        if (resultCode == ProfileInstaller.RESULT_BASELINE_PROFILE_NOT_FOUND
            || resultCode == ProfileInstaller.RESULT_IO_EXCEPTION
            || resultCode == ProfileInstaller.RESULT_PARSE_EXCEPTION
        ) {
            Log.e("ProfileInstaller", msg, serializable as Throwable?)
        } else {
            Log.d(
                "ProfileInstaller",
                msg
            )
        }
        (payload as ProfileInstallReceiver).setResultCode(resultCode)
    }

    override fun logCompressedProfile() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * For kind 6, with no click listener it returns false. Otherwise the toolbar's menu host
     * helper gets the item first; if it does not handle it, the toolbar's own listener, taken as
     * BarMenuClicker, passes it to the action bar's window callback with feature ID 0. Other kinds
     * forward to the popup host's listener and return false if there is none.
     */
    override fun onMenuItemSelected(k_: MenuModel, menuItem: MenuItem): Boolean = when (kind) {
        6 -> (payload as ActionMenuView).let { r -> r.menuItemClickListener != null && (r.menuItemClickListener as ToolbarMenuClickHandler).run { toolbar.let { r ->
            val itemDelegate1 = r.menuHostHelper
            (if (itemDelegate1.onMenuItemSelected(menuItem)) true
            else (r.menuItemClickListener as BarMenuClicker?)?.let { it.actionBar.windowCallback.onMenuItemSelected(0, menuItem) } ?: false) } } }
        else -> ((payload as PopupMenuHost).itemClickListener as MenuItemClickListener?)?.onMenuItemClick(menuItem) ?: false
    }

    /**
     * Only kind 6 forwards panel closing; other kinds ignore it.
     */
    override fun onMenuPanelClosed(k_: MenuModel) {
        when (kind) {
            6 -> (payload as ActionMenuView).menuBuilderCallback?.onMenuPanelClosed(k_)
        }
    }

    /**
     * Returns false for the presenter's own top-level menu; any other submenu goes to the
     * presenter's callback, or returns false if none is set.
     */
    override fun onSubMenuSelected(k_: MenuModel): Boolean {
        (payload as ActionPresenter).let { r ->
            if (k_ === r.menu) return false
            (k_ as SubMenuModel).item
            return r.callback?.onSubMenuSelected(k_) ?: false
        }
    }

    /**
     * Kind 22 rebuilds and shows the filtered tree now. Any other kind clears the single-operation
     * queue and queues a kind 22 runnable with the query, so the search runs off this callback.
     */
    override fun onSearchQuery(s1: String) {
        when (this.kind) {
            22 -> {
                val r = payload as PrintoutsFragment
                // Both the query and each candidate string are lowercased with the default locale,
                // so matching ignores case.
                val s3 = s1.lowercase(Locale.getDefault())
                var a_ = TreeNode.root()
                // An empty query shows the full unfiltered tree.
                if (s1 != "") {
                    var i3 = 0
                    for (group in r.resultList.children as ArrayList<*>) {
                        val groupNode = group as TreeNode
                        // The group label is the site name of the group's first entry.
                        val q = (((groupNode.children as ArrayList<*>)[0] as TreeNode).value as PrintoutRecord).siteName
                        val a_1 = TreeNode(q)
                        a_1.level = 0
                        for (entry in groupNode.children as ArrayList<*>) {
                            val a_3 = entry as TreeNode
                            val a_4 = TreeNode(a_3.value)
                            a_4.level = 1
                            // Matches on "site tag": for site "North" and tag "P-12", the query
                            // "th p" matches because "north p-12" contains it. Entries that don't
                            // match are left out.
                            if ((q + " " + (a_3.value as PrintoutRecord).equipmentTag).lowercase(Locale.getDefault()).contains(s3)) {
                                for (child in a_3.children as ArrayList<*>) {
                                    val a_5 = TreeNode((child as TreeNode).value)
                                    // Child nodes are copied, so the original nodes keep their
                                    // parent and level.
                                    a_5.level = 2
                                    a_4.addChild(a_5)
                                }
                                a_1.addChild(a_4)
                                // Marks that this group had a match; it is reset after the group
                                // is added, so only groups with at least one match appear.
                                i3 = 1
                            }
                        }
                        if (i3 != 0) {
                            a_.addChild(a_1)
                            i3 = 0
                        }
                    }
                } else {
                    a_ = r.resultList
                }
                // A new TreeView is built on every query and replaces the container's contents.
                val l1 = TreeView(a_, r.context, FileListAdapter(0))
                // The tree is shown fully expanded.
                l1.expandAll()
                r.container.removeAllViews()
                val z1: ViewGroup = r.container
                z1.addView(l1.view)
            }
            else -> {
                SingleOperationTaskQueue.clearQueue()
                SingleOperationTaskQueue.execute(ActionRunnable3(this, 22, s1))
            }
        }
    }

    /**
     * The canceller passed with the response lets the continuation cancel the call if the
     * coroutine was already canceled.
     */
    override fun onResponse(call: NetCall, k_: NetResponse) {
        (payload as PendingContinuation<NetResponse>)?.resumeCancellable(CallCanceller(call, 1), k_)
    }

    /**
     * Resumes the waiting coroutine with the I/O failure, so the await site throws it.
     */
    override fun onFailure(call: NetCall, e1: IOException) {
        (payload as PendingContinuation<NetResponse>)?.resumeWith(Result.failure(e1))
    }

    override fun onPageChanged(i1: Int) {

    }

    override fun onItemChanged(i1: Int) {
    }

    /**
     * Signs the request in place. The identity must be AccessCredentials, or an
     * IllegalArgumentException is thrown. Per-request attributes override the signer settings, a
     * hash specification is chosen from the body when none is given, the built request is signed,
     * and the signed headers and query parameters are copied back onto the builder. Streaming
     * specifications also replace the body with one signed chunk by chunk.
     */
    override suspend fun signRequest(j_: SignRequest) {
        val identity = j_.identity
        require(identity is AccessCredentials) { "invalid Identity type ${identity::class}; expected ${AccessCredentials::class}" }
        val s1 = j_.httpRequest
        val d1 = s1.body
        val r = j_.signingAttributes
        var k_ = r.getOrNull(SigningAttributes.hashSpecification) as HashSpecification?
        var d_1 = r.getOrNull(SigningAttributes.signedBodyHeader) as SignedBodyHeader?
        val s3 = AttributeUtils.getRequired(r, SigningAttributes.signingRegion) as String
        val collection = r.getOrNull(SigningAttributes.signingRegionSet) as Set<*>?
        val b2 = r.getOrNull(SigningAttributes.useDoubleUriEncode) as Boolean?
        val b3 = r.getOrNull(SigningAttributes.normalizeUriPath) as Boolean?
        val s5 = r.getOrNull(SigningAttributes.signingService) as String?
        val h_ = SigningConfigBuilder()
        val r2 = payload as SignerSettings
        // The attribute wins; with neither attribute nor setting, checkNotNull throws
        // IllegalStateException.
        h_.service = s5 ?: checkNotNull(r2.service as String?)
        h_.credentials = identity
        val f2 = r2.algorithm as SigningAlgorithm
        h_.algorithm = f2
        // Only the asymmetric algorithm with a non-empty region set uses the joined set, so {"a",
        // "b"} becomes "a,b"; all other cases use the required single region.
        h_.region = if (f2 == SigningAlgorithm.SIGV4_ASYMMETRIC && collection != null && !collection.isEmpty()) collection.joinToString(",") else s3
        // Without an explicit signing date, the current time plus any clock skew attribute is
        // used, so a 5-second skew signs 5 seconds ahead.
        var d_3 = r.getOrNull(SigningAttributes.signingDate) as Timestamp?
        if (d_3 == null) {
            val now = WallClock.now()
            val clockSkew = r.getOrNull(OperationAttributes.clockSkew) as Duration?
            d_3 = now.plus(clockSkew ?: Duration.ZERO)
        }
        h_.signingDate = d_3
        h_.signatureType = r2.signatureType
        h_.omitSessionToken = false
        h_.normalizeUriPath = b3 ?: r2.normalizeUriPath
        h_.useDoubleUriEncode = b2 ?: r2.useDoubleUriEncode
        h_.expiresAfter = null
        h_.shouldSignHeader = r2.shouldSignHeader
        if (d_1 == null) {
            d_1 = r2.signedBodyHeader as SignedBodyHeader
        }
        h_.signedBodyHeader = d_1
        val logMode = r.getOrNull(SdkAttributes.logMode) as LogMode?
        h_.logRequest = logMode != null && logMode.isEnabled(LogFlags.REQUEST_SIGNING)
        val c1 = s1.headers
        // Empty bodies are unsigned. Source or channel bodies of known length are hashed whole up
        // to 1048576 bytes (1 MiB) when they can be read more than once; larger or one-shot ones
        // stream, with trailers if an x-amz-trailer header is present. Anything else, including
        // unknown length, is hashed whole.
        if (k_ == null) {
            if (d1 is EmptyBody) {
                k_ = UnsignedPayload
            } else if ((d1 is SourceBody || d1 is ChannelBody) && d1.contentLength != null) {
                if (!d1.isOneShot) {
                    val contentLength = d1.contentLength!!
                    k_ = if (contentLength <= 1048576L) {
                        PayloadHash
                    } else {
                        if ((c1.values as Map<*, *>).containsKey("x-amz-trailer")) StreamingTrailerPayload else StreamingPayload
                    }
                } else {
                    k_ = if ((c1.values as Map<*, *>).containsKey("x-amz-trailer")) StreamingTrailerPayload else StreamingPayload
                }
            } else {
                k_ = PayloadHash
            }
        }
        h_.hashSpecification = k_
        val config = SigningConfig(h_)
        val spec = config.hashSpecification
        // Streaming specifications mark the body aws-chunked and record the original length,
        // because the chunk framing changes the length on the wire.
        if (spec is StreamingPayload || spec is StreamingTrailerPayload || spec is StreamingUnsignedTrailerPayload) {
            c1.append("aws-chunked", "Content-Encoding")
            c1.set("chunked", "Transfer-Encoding")
            val contentLength = s1.body.contentLength!!
            c1.set(contentLength.toString(), "X-Amz-Decoded-Content-Length")
        }
        val requestSigner = checkNotNull(r2.signer)
        // The signer works on a built copy, so its output has to be copied back onto the builder
        // below.
        val result = requestSigner.sign(s1.build(), config)

        val signedRequest = result.output as BuiltRequest
        // A caller can ask for the raw signature through this attribute; it is completed with the
        // signature when present.
        val signatureSink = r.getOrNull(SigningAttributes.requestSignature) as ResultSink?
        val signature = result.signature
        if (signatureSink != null) {
            (signatureSink as ResultSinkImpl).complete(signature)
        }
        signedRequest.headers.forEachEntry(RequestAction(7, s1))
        // Only keys the builder lacks are added, so the builder's own query values are never
        // doubled or replaced.
        for (entry in (signedRequest.url.parameters.store as Map<*, *>).entries) {
            val key = entry.key as QueryKey
            val value = entry.value as List<*>
            if (!s1.url.parameters.containsKey(key)) {
                s1.url.parameters.appendAll(key, value)
            }
        }
        val finalSpec = config.hashSpecification
        // Each chunk is signed starting from the request signature; -1 marks the new body's length
        // as unknown. Bodies that are neither channels nor sources throw ClientException.
        if (finalSpec is StreamingPayload || finalSpec is StreamingTrailerPayload || finalSpec is StreamingUnsignedTrailerPayload) {
            val chunkSigner = checkNotNull((payload as SignerSettings).signer)
            val trailingValues = s1.trailingHeaders.values as Map<*, *>
            val trailers = HeaderValues(trailingValues)
            val body = s1.body
            val chunkedBody: MessageBody
            if (body is ChannelBody) {
                val channel = checkNotNull(BodyConversions.channelOf(body))
                chunkedBody = BodyConversions.fromChannel(ChunkedChannel(channel, chunkSigner, config, signature, trailers), -1L)
            } else {
                if (body !is SourceBody) {
                    throw ClientException("HttpBody type is not supported")
                }
                val source = body.readFrom()
                chunkedBody = BodyConversions.fromSource(ChunkedSource(source, chunkSigner, config, signature, trailers), -1L)
            }
            s1.body = chunkedBody
        }
    }

    /**
     * Kind 16 stores the newest location, the last in the list or null when the list is empty.
     * Other kinds mark the registration inactive and read its listener key under the
     * registration's lock; if a key exists, they send a listener-removal call, with a new task and
     * the manager's current sequence number, to the manager's handler.
     */
    override fun onLocationResult(o1: Any?) {
        when (kind) {
            16 -> {
                o1 as ReceiverHelper
                val q = (payload as LocationResult).locations
                val size = q.size
                val location: Location? = if (size == 0) null else q[size - 1]

                try {
                    MainActivity.lastLocation = location
                } catch (e1: Exception) { e1.printStackTrace() }
            }
            else -> {
                o1 as ReceiverHelper
                val f1 = (payload as LocationCallbackHolder).registration
                val c1: ListenerKey?
                synchronized(f1) {
                    f1.active = false
                    c1 = (f1.holder as api.ListenerHolder).key as ListenerKey?
                }
                if (c1 != null) {
                    val s1 = f1.api as LocationApi
                    val h1 = s1.manager
                    val i1 = TaskSource()
                    h1.prepareCall(i1, 2441, s1)
                    val z_ = ListenerRemoval(c1, i1)
                    val i3 = h1.sequence
                    val v_ = PendingCall(z_, i3.get(), s1)
                    val n: Handler = h1.handler
                    n.sendMessage(n.obtainMessage(13, v_))
                }
            }
        }
    }

    /**
     * Kind 0 writes the interface token, a 0 or 1 presence flag and, when present, the request,
     * then calls transact with flag 1, which is IBinder.FLAG_ONEWAY, so there is no reply parcel.
     * The parcel is recycled even if transact throws, and the task is completed with null only
     * after the call returns. Other kinds require a non-null request and pass a status callback
     * bound to the task so the result arrives later.
     */
    override fun accept(o1: Any?, o3: Any?) {
        when (kind) {
            0 -> {
                val a_: RemoteServiceClient = o1 as RemoteServiceClient;
                val i1: TaskSource = o3 as TaskSource;
                val a_1: RemoteServiceProxy = a_.getService() as RemoteServiceProxy
                val obtain = Parcel.obtain()
                obtain.writeInterfaceToken(a_1.descriptor)
                val r = payload as ParcelableRequest?;
                if (r == null) obtain.writeInt(0)
                else {
                    obtain.writeInt(1)
                    r.writeToParcel(obtain, 0)
                }
                try {
                    a_1.remote.transact(1, obtain, null, 1);
                } finally {
                    obtain.recycle();
                }

                i1.setResult(null);
            }
            else -> {
                val r = payload as SettingsRequest?;
                val i1: TaskSource = o3 as TaskSource;
                val a_: LocationClient = o1 as LocationClient;
                ArgumentChecks.check("locationSettingsRequest can't be null", r != null);
                val a_1: LocationServiceProxy = a_.getService() as LocationServiceProxy
                val d_ = StatusCallback(i1);
                val obtain = Parcel.obtain();
                obtain.writeInterfaceToken(a_1.descriptor);
                ParcelWriter.writeParcelable(obtain, r);
                obtain.writeStrongBinder(d_);
                obtain.writeString(null);
                a_1.transactOneway(obtain, 63);
            }
        }
    }

    /**
     * Restarts login whatever the activity's result code was.
     */
    override fun onActivityResult(result: ActivityResult) {
        (payload as Login).restartLogin();
    }

    /**
     * Shared by every instance and null until a kind 19 handler is constructed.
     */
    companion object {
        @JvmField var presetA: RenderState? = null
        @JvmField var presetB: RenderState? = null
        @JvmField var presetC: RenderState? = null
        @JvmField var presetD: RenderState? = null

        @JvmField var glyphCacheA: Array<Bitmap?>? = null
        @JvmField var glyphCacheB: Array<Bitmap?>? = null
        @JvmField var glyphCacheC: Array<Bitmap?>? = null
        @JvmField var glyphCacheD: Array<Bitmap?>? = null
    }

}
