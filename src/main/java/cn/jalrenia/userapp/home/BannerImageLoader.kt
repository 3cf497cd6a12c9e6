/*
 * Supplies the banner library with image views inflated from a layout, shows the image of each
 * ImageEntity in one and attaches a tap handler that opens the entry's link in a web view through
 * the held activity.
 */
package cn.jalrenia.userapp.home

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.data.ImageEntity
import com.facebook.drawee.view.SimpleDraweeView
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newWebViewIntent
import com.telreno.logger.navigation.startActivitySafely
import com.youth.banner.loader.ImageLoader

class BannerImageLoader(private val activity: Activity?) : ImageLoader() {

    override fun displayImage(context: Context?, `object`: Any?, imageView: ImageView?) {
        // These casts throw if the banner passes other types, so items must be ImageEntity and
        // views must come from createImageView.
        `object` as ImageEntity
        imageView as SimpleDraweeView
        imageView.setImageURI(`object`.image)
        imageView.setOnClickListener(BannerClickListener(`object`, this, imageView))
    }

    override fun createImageView(context: Context?): ImageView {
        return LayoutInflater.from(context).inflate(R.layout.item_home_banner, null) as SimpleDraweeView
    }

    private class BannerClickListener(private val entity: ImageEntity, private val loader: BannerImageLoader, private val imageView: ImageView) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Taps do nothing when the link is null or empty, or when no activity was passed in.
            if (!TextUtils.isEmpty(entity.link) && loader.activity != null) {
                loader.activity.startActivitySafely(ActivityRoutes.newWebViewIntent(entity.link))
            }
        }
    }
}
