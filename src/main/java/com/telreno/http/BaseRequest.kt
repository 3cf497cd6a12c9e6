/*
 * Base for requests that deliver one typed HttpResult through a callback.
 */
package com.telreno.http

abstract class BaseRequest<out T> {
    abstract fun load(callback: (result: HttpResult<@UnsafeVariance T>) -> Unit)
}
