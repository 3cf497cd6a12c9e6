/*
 * Shows the signed-in user's profile and sends each field to its own edit screen. On every resume
 * it reloads the profile from the server, so changes made in those screens appear on return. The
 * `user` field holds the last loaded profile and supplies the current values passed to the edit
 * screens. Tapping the avatar starts the image picker. A gallery result goes on to cropping, while
 * a camera-code result is saved to a file, uploaded, and then followed by a reload.
 */
package cn.jalrenia.userapp.my

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.my.data.UserBean
import cn.jalrenia.userapp.my.user.UserInfoRequest
import cn.jalrenia.userapp.util.ImageFiles
import com.telreno.ui.base.activity.TitleBarActivity
import com.telreno.analytics.PageName
import com.telreno.base.util.ImagePicker
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpClient
import com.telreno.logger.navigation.ExtraKeys
import com.telreno.logger.navigation.startActivitySafely
import kotlinx.android.synthetic.main.activity_edi_user_info.*

@PageName(pageName = "个人资料")
class EdiUserInfoActivity : TitleBarActivity() {

    // Set on each successful load; until the first response arrives it is null, so the edit
    // screens receive null extras.
    private var user: UserBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edi_user_info)
        setTitleRes(R.string.info_my_info)

        layout_nick.setOnClickListener {
            val intent = Intent(this, UpdateNickActivity::class.java)
            intent.putExtra(ExtraKeys.instance.nickKey, user?.nickname)
            startActivitySafely(intent)
        }
        layout_sex.setOnClickListener {
            val intent = Intent(this, UpdateSexActivity::class.java)
            intent.putExtra(ExtraKeys.instance.sexKey, user?.gender)
            startActivitySafely(intent)
        }
        layout_birthday.setOnClickListener {
            val intent = Intent(this, UpdateBirthdayActivity::class.java)
            intent.putExtra(ExtraKeys.instance.birthdayKey, user?.birthday)
            startActivitySafely(intent)
        }
        layout_hometown.setOnClickListener {
            val intent = Intent(this, UpdatePlaceActivity::class.java)
            // Hometown and residence share one screen; the selectTypeKey value tells it which of
            // the two to edit.
            intent.putExtra(ExtraKeys.instance.selectTypeKey, ExtraKeys.instance.homeValue)
            startActivitySafely(intent)
        }
        layout_place.setOnClickListener {
            val intent = Intent(this, UpdatePlaceActivity::class.java)
            intent.putExtra(ExtraKeys.instance.selectTypeKey, ExtraKeys.instance.liveValue)
            startActivitySafely(intent)
        }
        layout_marry.setOnClickListener {
            val intent = Intent(this, UpdateMarryActivity::class.java)
            intent.putExtra(ExtraKeys.instance.marryKey, user?.is_married)
            startActivitySafely(intent)
        }
        layout_head.setOnClickListener {
            ImagePicker.pickImage(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A gallery pick only hands the chosen URI to cropping; nothing is uploaded in this
        // branch.
        if (requestCode == ImagePicker.Codes.galleryCode()) {
            data?.data?.let { ImagePicker.cropImage(this, it) }
        } else if (requestCode == ImagePicker.Codes.cameraCode()) {
            // A camera-code result carries a Bitmap under the "data" extra; if that is missing or
            // saveBitmap returns null, the method returns without uploading.
            val bundle = data?.extras
            val bitmap = bundle?.getParcelable<Bitmap>("data")
            val file = ImageFiles.saveBitmap(bitmap) ?: return
            file.absoluteFile?.let {
                HttpClient.uploadFile("https://api.service.example/modifyProfile", null, "profile_image_file", it) { success, url ->
                    file.delete()
                    if (success) {
                        // Reloads the whole profile so the avatar comes from the server; the url
                        // passed to the callback is not used.
                        loadUserInfo()
                    } else {
                        ToastUtil.showToastResource(R.string.info_upload_avatar_fail)
                    }
                }
            }
        }
    }

    private fun loadUserInfo() {
        UserInfoRequest().load {
            if (it.success) {
                val user = it.data
                // Assigned even when data is null, so a successful but empty response clears the
                // cached profile and leaves the texts unchanged.
                this.user = user
                if (user != null) {
                    txt_nick.text = user.nickname ?: getString(R.string.info_unrecord)
                    // Any value other than "male" or "female", including null, shows the
                    // unrecorded text.
                    txt_sex.text = when (user.gender) {
                        "male" -> getString(R.string.info_sex_boy)
                        "female" -> getString(R.string.info_sex_girl)
                        else -> getString(R.string.info_unrecord)
                    }
                    // Marital status arrives as a string code; for example "1" maps to
                    // info_marital_ing, and unknown codes or null show unrecorded.
                    txt_marry.text = when (user.is_married) {
                        "0" -> getString(R.string.info_marital_single)
                        "1" -> getString(R.string.info_marital_ing)
                        "2" -> getString(R.string.info_marital_ed)
                        else -> getString(R.string.info_unrecord)
                    }
                    txt_birthday.text = user.birthday ?: getString(R.string.info_unrecord)
                    txt_hometown.text = user.province ?: getString(R.string.info_unrecord)

                    // isEmpty is true for both null and "", so either case shows the unset text
                    // and leaves the image view as it was.
                    if (TextUtils.isEmpty(user.profile_image_file)){
                        txt_avatar.text = getString(R.string.info_unsetting)
                    } else {
                        img_avatar.setImageURI(user.profile_image_file)
                    }

                    txt_hometown.text = user.homeAddress
                    txt_live.text = user.liveAddress
                }
            } else {
                // On failure only a toast is shown; the previous profile and texts stay as they
                // were.
                ToastUtil.showToast(it.message)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Also runs on the first resume after onCreate, which performs the initial load.
        loadUserInfo()
    }
}
