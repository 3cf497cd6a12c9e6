/*
 * View helpers for typed lookup, visibility, padding and rounded solid backgrounds. Every
 * background helper ends in createRoundDrawable, and the plain-function forms take the view first.
 */
package com.telreno.base.ext

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.support.annotation.ColorInt
import android.support.annotation.IdRes
import android.view.View

/**
 * 简化类型转换方案
 */
fun <T : View> View.findViewTyped(@IdRes id: Int): T {
	val view = findViewById<View>(id)
	// The cast is unchecked because of erasure, so a wrong type fails where the caller uses the
	// result, not here.
	@Suppress("UNCHECKED_CAST")
	return view as T
}

fun <T : View> View.findView(@IdRes id: Int): T = findViewTyped(id)

fun <T : View> View.find(@IdRes id: Int): T = findViewTyped(id)

/**
 * 设置View可见
 */
fun View.setVisible(visible: Boolean) {
	// GONE, not INVISIBLE, so a hidden view takes no layout space.
	this.visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * 快速设置圆角背景
 */
fun View.setRoundBackground(
	radius: Int,
	@ColorInt color: Int
) {
	setRoundBackgroundRadii(radius.toFloat(), radius.toFloat(), color)
}

/**
 * 快速设置圆角背景
 */
fun View.setRoundBackgroundRadii(
	topRadius: Float,
	bottomRadius: Float,
	@ColorInt color: Int
) {
	this.background = createRoundDrawable(topRadius, bottomRadius, color)
}

/**
 * 设置圆角背景,圆角大小取View测量后的宽度
 */
fun View.setRoundBackgroundOnMeasured(
	@ColorInt color: Int
) {
	// Posted so it runs after layout, when measuredWidth is known; before that it is 0. A view 200
	// px wide gets 200 px corners.
	post {
		val radius = measuredWidth.toFloat()
		setRoundBackgroundRadii(radius, radius, color)
	}
}

/**
 * 创建圆角背景
 */
fun createRoundDrawable(
	topRadius: Float,
	bottomRadius: Float,
	@ColorInt color: Int
): ShapeDrawable {
	// RoundRectShape reads x/y pairs clockwise from top-left, so the first four values round the
	// top corners and the last four the bottom ones.
	val radius = floatArrayOf(
		topRadius, topRadius, topRadius, topRadius,
		bottomRadius, bottomRadius, bottomRadius, bottomRadius
	)
	val drawable = ShapeDrawable(RoundRectShape(radius, null, null))
	drawable.paint.color = color    //内容区域颜色
	drawable.paint.isAntiAlias = true   //抗锯齿
	return drawable
}

/**
 * 设置顶部padding
 */
fun View.setPaddingTop(top: Int) {
	this.setPadding(this.paddingLeft, top, this.paddingRight, this.paddingBottom)
}

/**
 * The same helpers called as plain functions, with the view first.
 */
@JvmName("findViewTypedOf")
fun <T : View> findViewTyped(view: View, @IdRes id: Int): T = view.findViewTyped(id)

/**
 * The JVM names keep these functions from clashing with the extensions, which compile to static
 * methods with the same signatures.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

@JvmName("setRoundBackgroundOf")
fun setRoundBackground(view: View, radius: Int, @ColorInt color: Int) = view.setRoundBackground(radius, color)

@JvmName("setRoundBackgroundRadiiOf")
fun setRoundBackgroundRadii(view: View, topRadius: Int, bottomRadius: Float, @ColorInt color: Int) =
	view.setRoundBackgroundRadii(topRadius.toFloat(), bottomRadius, color)
