package cognito.support

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

/**
 * Converts a whole count of sourceUnit into targetUnit (kotlin.time convertDurationUnit), rounding
 * toward zero and saturating at the Long range.
 */
fun convertDurationUnit(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long =
    targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
