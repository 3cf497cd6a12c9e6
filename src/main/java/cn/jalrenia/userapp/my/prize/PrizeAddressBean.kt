/*
 * Holds one prize delivery address as four strings and lets Android pass it between components as
 * a Parcelable, writing the fields to a Parcel and reading them back in one fixed order.
 */
package cn.jalrenia.userapp.my.prize

import android.os.Parcel
import android.os.Parcelable
import android.support.annotation.Keep

@Keep
class PrizeAddressBean : Parcelable {
    var addrseq = ""
    var receiver_name = ""
    var receiver_phone = ""
    var receiver_addr = ""

    constructor()

    /**
     * Reads the fields in exactly the order writeToParcel writes them; swapping two reads would
     * swap those two values.
     */
    constructor(parcel: Parcel) {
        addrseq = parcel.readString()
        receiver_name = parcel.readString()
        receiver_phone = parcel.readString()
        receiver_addr = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addrseq)
        parcel.writeString(receiver_name)
        parcel.writeString(receiver_phone)
        parcel.writeString(receiver_addr)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrizeAddressBean> {
        override fun createFromParcel(parcel: Parcel): PrizeAddressBean {
            return PrizeAddressBean(parcel)
        }

        override fun newArray(size: Int): Array<PrizeAddressBean?> {
            return arrayOfNulls(size)
        }
    }
}
