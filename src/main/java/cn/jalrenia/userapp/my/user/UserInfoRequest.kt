/*
 * Fetches a UserBean with a GET and no parameters; parseObjectCallback converts the raw response
 * before the caller's callback receives it.
 */
package cn.jalrenia.userapp.my.user

import cn.jalrenia.userapp.my.data.UserBean
import com.telreno.http.BaseRequest
import com.telreno.http.HttpManager
import com.telreno.http.HttpResult
import com.telreno.http.parseObjectCallback

class UserInfoRequest : BaseRequest<UserBean>() {
    override fun load(callback: (HttpResult<UserBean>) -> Unit) {
        HttpManager.get(
            "https://api.app.example/user",
            null,
            callback.parseObjectCallback(UserBean::class.java))
    }
}
