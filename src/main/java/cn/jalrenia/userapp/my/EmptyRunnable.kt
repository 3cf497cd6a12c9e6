/*
 * A Runnable singleton whose run does nothing, shared by delayed posts.
 */
package cn.jalrenia.userapp.my

internal object EmptyRunnable : Runnable {

    override fun run() = Unit
}
