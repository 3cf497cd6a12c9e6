package com.telreno.analytics

/**
 * 页面名称
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class PageName(val pageName: String)
