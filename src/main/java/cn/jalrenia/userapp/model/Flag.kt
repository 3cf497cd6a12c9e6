/*
 * Holds a single immutable boolean that defaults to false.
 */
package cn.jalrenia.userapp.model

class Flag(val flag: Boolean = false)
