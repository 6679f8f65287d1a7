/*
 * Success callback of the quick-message lookup. It updates the stored QuickMessage through
 * DBHelper and then opens the chat for the number held in that record.
 */
package com.welvelin.nocontactwhatsupmessage.calllog;

import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.welvelin.nocontactwhatsupmessage.storage.QuickMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SaveQuickMessageAction extends Lambda implements Function1 {
    final CallLogActivity activity;

    public final void saveQuickMessage(QuickMessage qm) {
        // Throws a NullPointerException if the lookup delivered null.
        Intrinsics.checkNotNull(qm);
        DBHelper.INSTANCE.updateQuickMessage(qm);
        // The chat uses the stored full number, not the formatted string used for the lookup.
        String fullPhoneNumber = qm.getFullPhoneNumber();
        this.activity.openChat(fullPhoneNumber);
    }

    @Override
    public Object invoke(Object p1) {
        this.saveQuickMessage((QuickMessage) p1);
        return Unit.INSTANCE;
    }

    SaveQuickMessageAction(CallLogActivity activity) {
        super(1);
        this.activity = activity;
    }
}
