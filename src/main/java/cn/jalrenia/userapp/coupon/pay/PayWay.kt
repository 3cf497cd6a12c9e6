/*
 * The two payment choices the pay screen toggles between; WECHAT starts selected.
 */
package cn.jalrenia.userapp.coupon.pay

enum class PayWay  {
    A_LI, WECHAT
}
