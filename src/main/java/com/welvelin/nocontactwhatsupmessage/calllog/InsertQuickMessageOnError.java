/*
 * Error callback of the quick-message lookup. It starts an asynchronous insert of a quick message
 * for the parsed number, then opens the chat using the formatted international string captured
 * when the listener built it.
 */
package com.welvelin.nocontactwhatsupmessage.calllog;

import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InsertQuickMessageOnError extends Lambda implements Function1 {
    final PhoneNumber number;
    final CallLogActivity activity;
    final String phoneString;

    public final void insertOnError(Throwable error) {
        // The insert is asynchronous, so openChat runs without waiting for it to finish.
        DBHelper.INSTANCE.insertQuickMessageAsync(this.number);
        this.activity.openChat(this.phoneString);
    }

    @Override
    public Object invoke(Object p1) {
        this.insertOnError((Throwable) p1);
        return Unit.INSTANCE;
    }

    InsertQuickMessageOnError(PhoneNumber number, CallLogActivity activity, String phoneString) {
        super(1);
        this.number = number;
        this.activity = activity;
        this.phoneString = phoneString;
    }
}
