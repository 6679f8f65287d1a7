/*
 * Callback through which a message row reports the text of the message the user tapped.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

public interface MessageClickListener {
    void onItemClicked(String message);
}
