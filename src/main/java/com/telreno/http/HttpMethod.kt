package com.telreno.http

/**
 * 请求类型
 */
enum class HttpMethod {
    /**
     * Each constant is dispatched in HttpManager.request; a new one needs a branch there.
     */
    GET,    //GET请求
    POST,   //POST请求
    DELETE, //DELETE请求
    PUT     //PUT请求
}
