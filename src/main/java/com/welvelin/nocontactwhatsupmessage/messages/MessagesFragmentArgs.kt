/*
 * Wraps the one required Messages argument of the messages screen and moves it in and out of a
 * Bundle or a SavedStateHandle under the key "messages". The toBundle and toSavedStateHandle
 * methods write the value, and the companion functions read it back. A missing key or a null value
 * is rejected with IllegalArgumentException. Each path first checks whether Messages is Parcelable
 * or Serializable. Because Messages implements Parcelable, the Parcelable branch is taken and the
 * UnsupportedOperationException branches are not reached.
 */
package com.welvelin.nocontactwhatsupmessage.messages

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import java.io.Serializable

data class MessagesFragmentArgs(
  val messages: Messages
) : NavArgs
{
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(Messages::class.java)) {
      result.putParcelable("messages", this.messages as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Messages::class.java)) {
      result.putSerializable("messages", this.messages as Serializable)
    } else {
      throw UnsupportedOperationException(Messages::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(Messages::class.java)) {
      result.set("messages", this.messages as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Messages::class.java)) {
      result.set("messages", this.messages as Serializable)
    } else {
      throw UnsupportedOperationException(Messages::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic

    fun fromBundle(bundle: Bundle): MessagesFragmentArgs {
      // The bundle gets this class's loader so the parcelled Messages can be rebuilt when it is
      // read.
      bundle.setClassLoader(MessagesFragmentArgs::class.java.classLoader)
      val __messages : Messages?
      if (bundle.containsKey("messages")) {
        if (Parcelable::class.java.isAssignableFrom(Messages::class.java) ||
            Serializable::class.java.isAssignableFrom(Messages::class.java)) {
          // A value of another type stored under the key makes this cast throw ClassCastException.
          __messages = bundle.get("messages") as Messages?
        } else {
          throw UnsupportedOperationException(Messages::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key present with a null value passes containsKey but is still rejected here.
        if (__messages == null) {
          throw IllegalArgumentException("Argument \"messages\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"messages\" is missing and does not have an android:defaultValue")
      }
      return MessagesFragmentArgs(__messages)
    }

    @JvmStatic

    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): MessagesFragmentArgs {
      val __messages : Messages?
      if (savedStateHandle.contains("messages")) {
        if (Parcelable::class.java.isAssignableFrom(Messages::class.java) ||
            Serializable::class.java.isAssignableFrom(Messages::class.java)) {
          // The value is read with the type Messages? inferred from the declared variable.
          __messages = savedStateHandle["messages"]
        } else {
          throw UnsupportedOperationException(Messages::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // As with the bundle, a key that is present but holds null is rejected.
        if (__messages == null) {
          throw IllegalArgumentException("Argument \"messages\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"messages\" is missing and does not have an android:defaultValue")
      }
      return MessagesFragmentArgs(__messages)
    }
  }
}
