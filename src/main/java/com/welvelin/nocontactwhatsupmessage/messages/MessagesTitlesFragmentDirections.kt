/*
 * Builds the navigation request from the titles screen to the messages screen. It carries one
 * Messages value under the key "messages", the same key that MessagesFragmentArgs reads back.
 */
package com.welvelin.nocontactwhatsupmessage.messages

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.welvelin.nocontactwhatappmessage.R
import java.io.Serializable

class MessagesTitlesFragmentDirections private constructor() {
  companion object {
    fun actionMessagesTitleFragmentToMessagesFragment(messages: Messages): NavDirections
        =
        ActionMessagesTitleFragmentToMessagesFragment(messages)
  }

  private data class ActionMessagesTitleFragmentToMessagesFragment(
    val messages: Messages
  ) : NavDirections {
    override val actionId: Int =
        R.id.action_messagesTitleFragment_to_messagesFragment

    /**
     * A new Bundle is built on every read. Because Messages implements Parcelable, putParcelable
     * runs, and the Serializable and exception branches are not taken.
     */
    override val arguments: Bundle
      get() {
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
  }
}
