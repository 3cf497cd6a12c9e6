/*
 * LiveData that passes a value on to observers only when it differs, by equals, from the last
 * value sent; the first value is always sent.
 */
package com.telreno.base.livedata

import android.arch.lifecycle.MutableLiveData

/**
 * 当值发生变化后才会把值传递给观察者的 LiveData.
 */
open class DistinctLiveData<T> : MutableLiveData<T>() {

	private var value: T? = null

	private var initialized = false


	override fun setValue(value: T) {
		setValueIfChanged(value)
	}

	/**
	 * 只有值发生变化才会发送新的值的数据
	 *
	 * @param value new value
	 */
	fun setValueIfChanged(value: T): Boolean {
		val oldValue = this.value
		// initialized lets a first null through. For example, setting 1, 1, 2 notifies twice.
		if (!initialized || oldValue != value) {
			this.value = value
			initialized = true
			super.setValue(value)
			return true
		}
		return false
	}

}
