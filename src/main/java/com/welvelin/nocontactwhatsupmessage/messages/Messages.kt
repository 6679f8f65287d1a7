/*
 * Carries one message category: its type, an optional title, an optional list of strings and an
 * icon resource id, packed into a Parcel so it can be passed as a navigation argument. The parcel
 * constructor must read the fields in exactly the order that writeToParcel writes them.
 */
package com.welvelin.nocontactwhatsupmessage.messages

import android.os.Parcel
import android.os.Parcelable

data class Messages(
        val messageType: MessageType,
        val title: String?,
        val messages: List<String>?,
        val iconResource: Int,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        MessageType.valueOf(parcel.readString().toString()),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageType.name)
        parcel.writeString(title)
        parcel.writeStringList(messages)
        parcel.writeInt(iconResource)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Messages> {
        override fun createFromParcel(parcel: Parcel): Messages {
            return Messages(parcel)
        }

        override fun newArray(size: Int): Array<Messages?> {
            return arrayOfNulls(size)
        }
    }
}
