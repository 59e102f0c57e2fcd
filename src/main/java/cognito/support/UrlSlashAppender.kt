/*
 * Provides twenty-two preallocated function objects, PATH_0 through PATH_21, each appending a
 * single slash to a UrlBuilder's path when invoked. They extend Lambda with arity 1, matching the
 * one UrlBuilder parameter, and carry their index as a public field.
 */
package cognito.support

import http.UrlBuilder
import kotlin.jvm.internal.Lambda

/**
 * Every companion instance passes arity 1, the parameter count of invoke.
 */
class UrlSlashAppender(arity: Int, @JvmField val index: Int) : Lambda<Unit>(arity), (UrlBuilder) -> Unit
{
    companion object
    {
        @JvmField val PATH_0: UrlSlashAppender = UrlSlashAppender(1, 0)
        @JvmField val PATH_1: UrlSlashAppender = UrlSlashAppender(1, 1)
        @JvmField val PATH_2: UrlSlashAppender = UrlSlashAppender(1, 2)
        @JvmField val PATH_3: UrlSlashAppender = UrlSlashAppender(1, 3)
        @JvmField val PATH_4: UrlSlashAppender = UrlSlashAppender(1, 4)
        @JvmField val PATH_5: UrlSlashAppender = UrlSlashAppender(1, 5)
        @JvmField val PATH_6: UrlSlashAppender = UrlSlashAppender(1, 6)
        @JvmField val PATH_7: UrlSlashAppender = UrlSlashAppender(1, 7)
        @JvmField val PATH_8: UrlSlashAppender = UrlSlashAppender(1, 8)
        @JvmField val PATH_9: UrlSlashAppender = UrlSlashAppender(1, 9)
        @JvmField val PATH_10: UrlSlashAppender = UrlSlashAppender(1, 10)
        @JvmField val PATH_11: UrlSlashAppender = UrlSlashAppender(1, 11)
        @JvmField val PATH_12: UrlSlashAppender = UrlSlashAppender(1, 12)
        @JvmField val PATH_13: UrlSlashAppender = UrlSlashAppender(1, 13)
        @JvmField val PATH_14: UrlSlashAppender = UrlSlashAppender(1, 14)
        @JvmField val PATH_15: UrlSlashAppender = UrlSlashAppender(1, 15)
        @JvmField val PATH_16: UrlSlashAppender = UrlSlashAppender(1, 16)
        @JvmField val PATH_17: UrlSlashAppender = UrlSlashAppender(1, 17)
        @JvmField val PATH_18: UrlSlashAppender = UrlSlashAppender(1, 18)
        @JvmField val PATH_19: UrlSlashAppender = UrlSlashAppender(1, 19)
        @JvmField val PATH_20: UrlSlashAppender = UrlSlashAppender(1, 20)
        @JvmField val PATH_21: UrlSlashAppender = UrlSlashAppender(1, 21)
    }

    public override fun invoke(url: UrlBuilder)
    {
        // Nothing is checked before appending: each call adds another slash, so invoking an
        // instance twice adds two.
        url.path.append("/")
    }
}
