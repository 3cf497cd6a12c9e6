/*
 * Kinds of failure a network call can end in.
 */
package com.telreno.http

enum class ErrorType {
    TIME_OUT,
    CONNECT_FAIL,
    UNKNOWN,
    PARSE_FAIL
}
