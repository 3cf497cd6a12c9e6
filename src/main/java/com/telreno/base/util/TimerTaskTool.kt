/*
 * start posts the first tick one period later. Each tick counts up, calls onTick on the main
 * thread, and posts again until count reaches total, so the defaults tick 1 to 60, one second
 * apart. The returned observer stops the timer only once the caller adds it to a Lifecycle.
 */
package com.telreno.base.util

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

/**
 * 倒计时: 每 periodMs 在主线程回调一次已走过的次数(1..total), 到 total 结束.
 * start() 返回的 LifecycleObserver 在 ON_DESTROY 时停止计时.
 */
class TimerTaskTool(
	private val total: Int = 60,
	private val periodMs: Int = 1000,
	private val onTick: (Int) -> Unit
) : LifecycleObserver {

	private val handler by lazy { AppContext.createMainHandler() }

	private var count = 0

	private val tick = object : Runnable {
		override fun run() {
			count++
			onTick(count)
			if (count < total) handler.postDelayed(this, periodMs.toLong())
		}
	}

	fun start(): LifecycleObserver {
		handler.postDelayed(tick, periodMs.toLong())
		return this
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	fun stop() {
		handler.removeCallbacks(tick)
	}

}
