/*
 * runOnMainThread runs the task inline on the main thread and posts it from any other thread.
 * runInBackground starts a new thread for each call, and done runs only if background returns
 * without throwing.
 */
package com.telreno.base.util

import android.os.Looper

/**
 * 主线程/后台线程切换.
 */
object BackgroundTask {

	val instance get() = this

	private val mainHandler by lazy { AppContext.createMainHandler() }

	/**
	 * 在主线程执行, 已在主线程时立即执行
	 */
	fun runOnMainThread(task: () -> Unit) {
		if (Looper.myLooper() == Looper.getMainLooper()) task() else mainHandler.post(task)
	}

	/**
	 * 在后台线程执行 background, 完成后在主线程执行 done
	 */
	fun runInBackground(background: () -> Unit, done: () -> Unit) {
		Thread {
			background()
			runOnMainThread(done)
		}.start()
	}

}
