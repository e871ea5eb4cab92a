package daltara.max.apiadapter.models

/**
 * The message the server relays: the recipient topic and the payload.
 */
data class NotificationFCMBody(
    var to: String? = null,
    var data: NotificationFCMData? = null
)
