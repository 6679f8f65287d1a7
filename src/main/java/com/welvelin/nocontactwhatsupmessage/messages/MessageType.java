/*
 * Lists the two kinds of message, predefined and custom. The Kotlin EnumEntries list is built
 * once, from values(), in the static initializer.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MessageType {
    PREDEFINED,
    CUSTOM;

    private static final EnumEntries ENTRIES;

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    static {
        ENTRIES = EnumEntriesKt.enumEntries(values());
    }
}
