package useragent

/** Writes a free-form user agent extra as "md/key/value". */
object EntryFormat : (Map.Entry<Any?, Any?>) -> CharSequence {
    override fun invoke(entry: Map.Entry<Any?, Any?>): CharSequence = "md/${entry.key}/${entry.value}"
}
