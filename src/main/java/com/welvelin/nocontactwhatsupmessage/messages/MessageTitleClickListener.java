/*
 * Callback through which a title row reports the whole Messages group the user picked.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

public interface MessageTitleClickListener {
    void onItemClicked(Messages messages);
}
