/*
 * Handles a tap on a call-log entry. It logs an analytics event, then uses the activity's
 * WhatsAppSharer to check that WhatsApp can message the number. Next it parses the number and
 * formats it internationally. That string is used to look up a stored quick message on the IO
 * scheduler, with the result delivered on the main thread. A found message goes to
 * SaveQuickMessageAction; an error goes to InsertQuickMessageOnError. Both then open the chat
 * through CallLogActivity.openChat. A toast is shown when WhatsApp is unavailable or the number
 * cannot be parsed.
 */
package com.welvelin.nocontactwhatsupmessage.calllog;

import android.os.Bundle;
import android.widget.Toast;

import app.share.WhatsAppSharer;

import calllog.CallLogEntry;
import calllog.OnCallClickListener;

import com.welvelin.nocontactwhatappmessage.R;
import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class CallClickListener implements OnCallClickListener {
    final CallLogActivity activity;

    /**
     * Adapts a Kotlin Function1 to the RxJava success callback. invokeOnError below does the same
     * for the error callback.
     */
    private static final void invokeOnSuccess(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(value);
    }

    private static final void invokeOnError(Function1 callback, Object value) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(value);
    }

    @Override
    public void onClick(final CallLogEntry call, int position) {
        Intrinsics.checkNotNullParameter(call, "call");
        FirebaseAnalytics analytics = CallLogActivity.getAnalytics(this.activity);
        if (analytics != null) {
            analytics.logEvent(this.activity.getString(R.string.call_log_message), new Bundle());
        }

        WhatsAppSharer helper = CallLogActivity.getCallLogHelper(this.activity);
        boolean canSend = false;
        if (helper != null) {
            // canSend stays false when the activity has no helper, so a null helper ends in the
            // "not installed" toast.
            canSend = helper.isWhatsAppInstalled(call.number);
        }

        if (canSend) {
            // The helper is read again here. If it is null, number stays null and the failure
            // toast is shown.
            helper = CallLogActivity.getCallLogHelper(this.activity);
            PhoneNumber number = null;
            if (helper != null) {
                number = helper.parsePhoneNumber(call.number);
            }

            String phoneString;
            if (number != null) {
                // The INTERNATIONAL format, such as "+44 20 7946 0958", is the key for the lookup.
                // On the error path the same string is passed to openChat.
                phoneString = PhoneNumberUtil.getInstance()
                        .format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                Single query;
                Function1 onFound = new SaveQuickMessageAction(this.activity);
                Function1 onMissing = new InsertQuickMessageOnError(number, this.activity, phoneString);
                // Work runs on the IO scheduler, and the result is observed on the main thread
                // because both callbacks touch the activity and its UI.
                query = DBHelper.INSTANCE.getDAO().getQuickMessage(phoneString)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

                // A found row goes to onFound. Any error goes to onMissing along with the number
                // and its formatted string.
                query.subscribe(
                        (o) -> invokeOnSuccess(onFound, o),
                        (o) -> invokeOnError(onMissing, o)
                );
            } else {
                String message = "Something went wrong while sending message to this number";
                Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            String message = this.activity.getString(R.string.whats_app_not_installed);
            Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    CallClickListener(CallLogActivity activity) {
        this.activity = activity;
    }
}
