/*
 * Alert with an optional title and body, both null by default.
 */
package daltara.max.apiadapter.models

data class MessageAlert(
    val title: String? = null,
    val body: String? = null
)
