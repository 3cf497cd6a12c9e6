/*
 * Pairs an image with a link, both empty by default; @Keep protects it from code shrinking.
 */
package cn.jalrenia.userapp.data

import android.support.annotation.Keep

@Keep
class ImageEntity {
    var link: String = ""
    var image: String = ""
}
