package cn.jalrenia.userapp.home

import android.support.v7.widget.RecyclerView
import cn.jalrenia.userapp.AppTestRunner
import cn.jalrenia.userapp.MainActivity
import cn.jalrenia.userapp.R
import cn.jalrenia.userapp.home.adapter.ShopAdapter
import cn.jalrenia.userapp.waitUntil
import com.telreno.base.prefs.UserCache
import com.telreno.logger.navigation.ActivityRoutes
import com.telreno.logger.navigation.newMainIntent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class HomeTest {
    @Test
    fun homeShowsData() {
        UserCache.aesToken = "tok-alice-0001"
        val main = Robolectric.buildActivity(MainActivity::class.java, ActivityRoutes.newMainIntent()).setup().get()
        val shops = main.findViewById<RecyclerView>(R.id.list_shop).adapter as ShopAdapter
        waitUntil("shops", 20000) { shops.itemCount > 0 }
        println("SHOPS " + (0 until shops.itemCount).map { shops.getItem(it)?.let { b -> b.shopName + "/" + b.distance } })
    }
}
