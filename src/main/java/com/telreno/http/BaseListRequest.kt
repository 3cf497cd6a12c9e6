/*
 * Empty generic marker base for list requests such as ListRequest.
 */
package com.telreno.http

abstract class BaseListRequest<T>
