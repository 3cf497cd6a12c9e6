package cn.jalrenia.userapp.home

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import cn.jalrenia.userapp.data.ImageEntity
import cn.jalrenia.userapp.home.data.BallBean
import cn.jalrenia.userapp.home.data.GameBean
import cn.jalrenia.userapp.home.data.HomeBean
import cn.jalrenia.userapp.home.data.PddBean
import cn.jalrenia.userapp.home.data.RoundBean
import cn.jalrenia.userapp.home.data.ShopBean
import cn.jalrenia.userapp.util.LocationHelper
import com.telreno.base.util.ToastUtil
import com.telreno.http.HttpMethod
import com.telreno.http.ListRequest
import com.telreno.http.ObjectRequest
import com.telreno.http.RequestParams

class HomeViewModel : ViewModel() {
    val pageSize = 20
    var pageNumber = 0
    // True while a shop page is on its way, so reaching the bottom again does not ask for it twice.
    private var loadingShops = false

    /**
     * Banner, round, ball and game lists all map from this one value, so a null HomeBean makes
     * each of them emit null.
     */
    val homeData: MutableLiveData<HomeBean> by lazy {
        MutableLiveData<HomeBean>()
    }

    val bannerList: LiveData<List<ImageEntity?>> by lazy {
        Transformations.map(homeData) { it?.topAd }
    }

    val roundList: LiveData<List<RoundBean>> by lazy {
        Transformations.map(homeData) { homeBean -> homeBean?.round }
    }

    val ball: LiveData<BallBean> by lazy {
        Transformations.map(homeData) { it?.ball }
    }

    val gameList: LiveData<List<GameBean>?> by lazy {
        Transformations.map(homeData) { it?.game }
    }

    val pddList: MutableLiveData<List<PddBean>> by lazy {
        MutableLiveData<List<PddBean>>()
    }

    val shopList: MutableLiveData<List<ShopBean>> by lazy {
        MutableLiveData<List<ShopBean>>()
    }

    /**
     * Runs once per ViewModel instance, so a configuration change does not refetch; shops are not
     * loaded here and wait for loadShops.
     */
    init {
        loadPddGroups()
        loadHome()
    }

    fun loadHome() {
        ObjectRequest("https://api.example/home", HttpMethod.GET, null, HomeBean::class.java)
                .load {
                    if (it.isSuccess) {
                        homeData.setValue(it.data)
                    } else ToastUtil.showToast(it.message)
                }
    }

    fun loadPddGroups() {
        ListRequest("https://api.example/home/groupOn", HttpMethod.GET, null, PddBean::class.java)
                .load {
                    if (it.isSuccess) {
                        pddList.setValue(it.data)
                    } else ToastUtil.showToast(it.message)
                }
    }

    // Loads the next page of nearby shops for the current location
    fun loadShops() {
        if (loadingShops) return
        loadingShops = true
        LocationHelper.requestLocation { location ->
            val params = RequestParams()
            // Without a fix the server falls back to the position in the request headers.
            if (!location.latitude.isNaN()) {
                params.addParam("lat", location.latitude)
                params.addParam("lng", location.longitude)
            }
            params.addParam("pageSize", pageSize)
            // The first call sends page 0.
            params.addParam("pageNumber", pageNumber)
            ListRequest("https://api.example/home/shop", HttpMethod.GET, params, ShopBean::class.java)
                    .load {
                        loadingShops = false
                        if (it.isSuccess) {
                            // The page advances only on success, so a failed request is retried
                            // with the same page number; failures show no toast, unlike the other
                            // loads. The value holds every page so far, so a new view shows them all.
                            pageNumber++
                            shopList.setValue(shopList.value.orEmpty() + it.data.orEmpty())
                        }
                    }
        }
    }
}
