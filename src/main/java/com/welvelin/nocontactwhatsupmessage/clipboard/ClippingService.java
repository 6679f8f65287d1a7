/*
 * Runs as a background service that watches the clipboard and offers to message any phone number
 * the user copies. On each clipboard change it reads the text of the first clip item. It then
 * looks for the first valid phone number, parsing in the region of the network, else the SIM, else
 * the default locale. When it finds one, it starts NumberActivity with that number serialized in
 * the extras. The listener is registered in onCreate only while the stored clipping preference is
 * on (it defaults to true), and it is removed in onDestroy. onBind returns null, so the service is
 * started rather than bound.
 */
package com.welvelin.nocontactwhatsupmessage.clipboard;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;

import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

public class ClippingService extends Service implements ClipboardManager.OnPrimaryClipChangedListener {

    private ClipboardManager clipboardManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // The default of true means a device with no stored value watches the clipboard.
        // NumberActivity writes false when the user ticks "never ask again" and taps No, and the
        // next onCreate then stops the service at once.
        if(!Hawk.get("PREFS_CLIPPING_KEY", true)) {
            this.stopSelf();
            return;
        }

        // This field stays null when the preference is off, which is why onDestroy checks it
        // before unregistering.
        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if(clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clipboardManager != null)
            clipboardManager.removePrimaryClipChangedListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPrimaryClipChanged() {
        try {
            // This uses clipboardManager without a null check, because the listener is only
            // registered after the field is set.
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData == null)
                return;
            // Only the first item of a clip is examined, so a clip with several items has the rest
            // ignored.
            ClipData.Item clipItem = clipData.getItemAt(0);
            if (clipItem == null || clipItem.getText() == null)
                return;

            String copiedContent = clipItem.getText().toString();
            // Region used to parse the number: network country, then SIM country, else the locale's country
            String countryIso = Locale.getDefault().getCountry();
            // The inner try keeps a telephony failure from aborting the parse; countryIso then
            // keeps the locale's country.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (!TextUtils.isEmpty(telephonyManager.getNetworkCountryIso())) {
                    countryIso = telephonyManager.getNetworkCountryIso().toUpperCase();
                } else if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                    countryIso = telephonyManager.getSimCountryIso().toUpperCase();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Leniency VALID yields only numbers the library judges valid, and 5 caps the attempts
            // spent on candidate substrings. Digits without a leading plus are read in
            // countryIso's national format, while a number written with a plus carries its own
            // country code whatever the region.
            Iterable<PhoneNumberMatch> numberMatchList = phoneUtil.findNumbers(copiedContent, countryIso, PhoneNumberUtil.Leniency.VALID, 5);
            if (numberMatchList.iterator().hasNext()) {
                // Only the first match is used; any further numbers in the copied text are
                // ignored.
                PhoneNumber phoneNumber = numberMatchList.iterator().next().number();
                if (phoneNumber != null) {
                    final Intent intent = new Intent(this, NumberActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("number", phoneNumber);
                    intent.putExtras(bundle);
                    // NEW_TASK is needed to start an activity from a service context. CLEAR_TASK
                    // replaces any prompt still open in that task, and NO_HISTORY drops the prompt
                    // once the user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }catch (Exception e ) {
            e.printStackTrace();
        }
    }
}
