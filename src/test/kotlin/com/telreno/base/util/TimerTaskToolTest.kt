package com.telreno.base.util

import android.os.Looper
import cn.jalrenia.userapp.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class TimerTaskToolTest {
    /** The countdown ticks once a period up to its total and then stops; stop() ends it early. */
    @Test
    fun countdown() {
        val ticks = mutableListOf<Int>()
        TimerTaskTool(3, 1000) { ticks += it }.start()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(listOf(1), ticks)
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertEquals(listOf(1, 2, 3), ticks)
        val stopped = mutableListOf<Int>()
        val timer = TimerTaskTool(3, 1000) { stopped += it }
        timer.start()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        timer.stop()
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS)
        assertEquals(listOf(1), stopped)
    }
}
