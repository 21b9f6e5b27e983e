package org.obnelor.core.utils

/**
 * Text helpers for names: display names, case conversions and splitting at a separator.
 */
object StringUtil {

    /**
     * Splits only between a lowercase and an uppercase letter, consuming nothing: "HTTPServer"
     * stays one piece, "getHTTP" gives "get" and "HTTP".
     */
    private val WORD_BOUNDARY = Regex("(?<=[a-z])(?=[A-Z])")

    /**
     * Text before the first separator, or all of it without one.
     */
    fun leftOf(text: String, separator: String): String = text.substringBefore(separator)

    /**
     * Text after the first separator, or "" without one.
     */
    fun rightOf(text: String, separator: String): String = text.substringAfter(separator, "")

    /**
     * "custId" gives "Cust Id"; a letter after a digit starts no new word, so "Fininq2Credit" stays one.
     */
    fun toDisplayName(name: String): String = name.split(WORD_BOUNDARY).joinToString(" ").replaceFirstChar { it.uppercase() }

    /**
     * Uses '-' as separator; "HTTPServer" gives "httpserver", as no boundary is found.
     */
    fun toKebabCase(name: String): String = toKebabCase(name, '-')

    /**
     * "firstName" gives "first-name", or "first_name" with '_' as separator.
     */
    fun toKebabCase(name: String, separator: Char): String = name.split(WORD_BOUNDARY).joinToString(separator.toString()).lowercase()

    /**
     * "first-name" or "first_name" gives "FirstName".
     */
    fun toCamelCaseClassName(name: String): String =
        name.split(Regex("[^A-Za-z0-9]+")).filter { it.isNotEmpty() }.joinToString("") { it.replaceFirstChar { c -> c.uppercase() } }

    /**
     * "first_name" with '_' gives "firstName".
     */
    fun toCamelCase(name: String, separator: Char): String =
        toCamelCaseClassName(name.split(separator).joinToString("-")).replaceFirstChar { it.lowercase() }

    /**
     * True for null as well as for an empty string.
     */
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun reverse(text: String): String = text.reversed()

    /**
     * "OrderPart" gives "orderPart".
     */
    @JvmStatic
    fun toJavaFieldName(name: String): String = name.replaceFirstChar { it.lowercase() }
}
