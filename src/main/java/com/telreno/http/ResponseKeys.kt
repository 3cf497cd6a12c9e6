/*
 * JSON field names used in server responses.
 */
package com.telreno.http

object ResponseKeys {

    private val SUCCESS = "success"
    val DATA = "data"
    val MESSAGE = "message"
    val CODE = "code"
}
