/*
 * Shows a prompt for a phone number copied to the clipboard. It formats the number for display,
 * then lets the user send a WhatsApp message, dismiss the prompt, or turn clipboard watching off.
 * Yes first goes through an interstitial ad and sends only in the callback. No stores the "never
 * ask again" choice, and tapping the background container just closes. Every exit finishes with a
 * fade-out exit animation.
 */
package com.welvelin.nocontactwhatsupmessage.clipboard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.share.WhatsAppSharer;

import com.orhanobut.hawk.Hawk;

import kotlin.Unit;

import com.welvelin.nocontactwhatappmessage.R;
import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import model.ShareContent;

import base.BaseActivity;

import ads.InterstitialHelper;

public class NumberActivity extends BaseActivity {

    private PhoneNumber phoneNumber;
    private FirebaseAnalytics analytics;
    private WhatsAppSharer whatsAppHelper;
    private Button yesButton;
    /**
     * This is set only when the number extra was present, and it is the value handed to the
     * WhatsApp sharer and its install check.
     */
    private String formattedNumber;
    /**
     * The helper is created at field initialization so that load in onCreate can start fetching
     * the ad before the user taps Yes.
     */
    private InterstitialHelper adManager = new InterstitialHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number);
        adManager.load(this);
        analytics = FirebaseAnalytics.getInstance(this);
        whatsAppHelper = new WhatsAppSharer(this);
         AppCompatCheckBox neverAskAgainCheckBox = findViewById(R.id.neverAskAgainCheckBox);

        try {
            // Missing extras throw here; the exception is recorded and finish is called. finish
            // only schedules closing, so the rest of onCreate still runs with phoneNumber null.
            phoneNumber = (PhoneNumber) getIntent().getExtras().getSerializable("number");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            finish();
        }

        if (phoneNumber != null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            formattedNumber = phoneUtil.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            TextView sendToTextView = findViewById(R.id.sendToTextView);
            // The display text swaps spaces for dashes and strips the plus sign. For example, an
            // international form of "+44 20 1234 5678" is shown as "44-20-1234-5678".
            sendToTextView.setText(getString(R.string.send_to_dialog,formattedNumber.replaceAll(" ", "-").replaceAll("\\+", "")));
        }
        yesButton = findViewById(R.id.buttonYes);
        yesButton.setOnClickListener(view -> onYesClicked());
        neverAskAgainCheckBox.setOnCheckedChangeListener(((buttonView, isChecked) -> onNeverAskAgainChanged(buttonView, isChecked)));
        findViewById(R.id.buttonNo).setOnClickListener(view -> onNoClicked(neverAskAgainCheckBox));
        findViewById(R.id.container).setOnClickListener(view -> onContainerClicked());
    }

    private void onYesClicked() {
        // showThen runs the callback after the ad step. The callback is Kotlin-typed, which is why
        // onYesConfirmed returns Unit.
        adManager.showThen(this, () -> onYesConfirmed());
    }

    private Unit onYesConfirmed() {
        sendWhatsAppMessage();
        // null is returned in place of the Unit value.
        return null;
    }

    private void onNeverAskAgainChanged(CompoundButton buttonView, boolean isChecked) {
        // While the box is ticked, Yes is disabled, so the remaining ways out are No, which
        // persists the choice, and the container, which does not.
        yesButton.setEnabled(!isChecked);
    }

    // A checked "never ask again" box turns clipboard watching off
    private void onNoClicked(AppCompatCheckBox neverAskAgainCheckBox) {
        // The stored value is the inverse of the box. A ticked box writes false, which stops
        // ClippingService on its next creation, and an unticked box writes true.
        Hawk.put("PREFS_CLIPPING_KEY", !neverAskAgainCheckBox.isChecked());
        finish();
        // Passing 0 means no enter animation for the activity underneath, and the platform
        // fade_out is used as this prompt's exit.
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void onContainerClicked() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    private void sendWhatsAppMessage() {
        if (whatsAppHelper.isWhatsAppInstalled(formattedNumber)) {
            // The number is saved to the database before sharing, and only when WhatsApp was
            // found.
            DBHelper.INSTANCE.insertQuickMessageAsync(phoneNumber);
            try {
                Bundle eventParams = new Bundle();
                // The event is logged with an empty parameter bundle. Analytics errors are
                // swallowed so that sharing still proceeds.
                analytics.logEvent("send_message_from_copied_number",eventParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            whatsAppHelper.share(new ShareContent(formattedNumber, null), null);
        }
        else {
            Toast.makeText(NumberActivity.this, R.string.whats_app_not_installed, Toast.LENGTH_SHORT).show();
        }
        // The prompt closes whether or not WhatsApp was installed.
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
