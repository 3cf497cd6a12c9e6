/*
 * Holds mostly nullable profile strings; the generated equals, hashCode, copy and toString use
 * only seq, since every other field is declared in the body.
 */
package cn.jalrenia.userapp.my.data

import android.support.annotation.Keep

/**
 * 个人资料信息
 *
 */
@Keep
data class UserBean(var seq:Int=0) {

    var nickname: String? = null
    var gender = ""
    var birthday: String? =null
    var province: String? =null
    var city: String? =null
    var area:String? =null
    var is_married:String? =null
    var profile_image_file:String? =null
    var homeAddress:String? =null
    var liveAddress:String? =null
    var message:Int =0

}
