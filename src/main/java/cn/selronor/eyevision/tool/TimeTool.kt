package cn.selronor.eyevision.tool

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * timestampToTime needs numeric text; toLong throws NumberFormatException on anything else.
 */
class TimeTool {
    /** Formats a millisecond timestamp, given as text, with [pattern]. */
    fun timestampToTime(timestamp: String, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(Date(timestamp.toLong()))
}
