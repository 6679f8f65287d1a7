/*
 * Builds the navigation request from the messages screen to the main activity. It uses the action
 * id from R plus a Bundle that holds the message string under "message". A new Bundle is built
 * each time the arguments are read.
 */
package com.welvelin.nocontactwhatsupmessage.messages

import android.os.Bundle
import androidx.navigation.NavDirections
import com.welvelin.nocontactwhatappmessage.R

class MessagesFragmentDirections private constructor() {
  companion object {
    fun actionMessagesFragmentToMainActivity(message: String): NavDirections =
        ActionMessagesFragmentToMainActivity(message)
  }

  private data class ActionMessagesFragmentToMainActivity(
    val message: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_messagesFragment_to_mainActivity

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("message", this.message)
        return result
      }
  }
}
