/*
 * Turns a typed country code and number into a libphonenumber PhoneNumber, formats it in
 * international form and hands it to the view for sending, recording each valid number through
 * DBHelper. bind must run first, because it stores the view, WhatsAppSharer, analytics and
 * clipboard that every other method reads, and it then offers any number found on the clipboard.
 * onSendClicked and onSendWithUri log an analytics event, ask the sharer whether direct sending is
 * possible, validate the number and call view.sendMessage. When direct sending is not possible,
 * onSendClicked falls back to sendWithFallback. dispatchMessage is the later step that either
 * shows a chooser of share targets or shares directly.
 */
package com.welvelin.nocontactwhatsupmessage.sendToNumber;

import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Bundle;

import com.welvelin.nocontactwhatsupmessage.storage.DBHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import share.SendToNumberView;
import model.ShareContent;

import app.share.WhatsAppSharer;

public class SendToNumberPresenter {

    private FirebaseAnalytics analytics;
    private SendToNumberView view;
    private WhatsAppSharer contactHelper;
    private ClipboardManager clipboard;

    /**
     * Looks only at the first clip item, and offers it only when the sharer parses it into a
     * number. A missing clip, a non-text item or any other exception is swallowed, so binding goes
     * on whatever the clipboard holds.
     */
    private void readClipboardNumber() {
        try{
        if(clipboard.getPrimaryClip().getItemCount() < 1)
            return;
        String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

        PhoneNumber number = contactHelper.parsePhoneNumber(text);
        if(number != null) {
            view.showClipboardNumber(number);
        }

    }catch (Exception e) {}

    }

    /**
     * The collaborators are stored before the clipboard is read, because readClipboardNumber uses
     * both clipboard and contactHelper.
     */
    public void bind(SendToNumberView view, WhatsAppSharer contactHelper, FirebaseAnalytics analytics, ClipboardManager clipboard){
        this.view = view;
        new StringBuilder().append("bind: ").append(view == null ? "NULL" : "NOT NULL");
        this.analytics = analytics;
        this.contactHelper = contactHelper;
        this.clipboard = clipboard;
        readClipboardNumber();
    }

    /**
     * Analytics logging has its own try, so a logging failure cannot stop the send.
     * normalizeDigitsOnly keeps only digits: code "+91" and number "98765 43210" give country code
     * 91 and national number 9876543210.
     */
    void onSendClicked(String code, String number, String message){
        new StringBuilder().append("sendClicked: ").append(code).append(" ").append(number).append(" ").append(message);
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("send_message_from_main_screen", bundle);
        }catch (Exception e){e.printStackTrace();}
        try {
            String phoneNumber = PhoneNumberUtil.normalizeDigitsOnly(number);
            String rawCountryCode = PhoneNumberUtil.normalizeDigitsOnly(code);
            // An empty or digit-free code becomes an empty string, which Integer.parseInt rejects
            // with NumberFormatException; that is reported below as an invalid number.
            int countryCode = Integer.parseInt(rawCountryCode);
            PhoneNumber number1 = new PhoneNumber();
            number1.setCountryCode(countryCode);
            // A long holds national numbers too large for an int. More than 19 digits still
            // overflows and goes to the NumberFormatException branch.
            number1.setNationalNumber(Long.parseLong(phoneNumber));
            String formattedNumber = PhoneNumberUtil.getInstance().format(number1, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            // The international string is what the sharer and ShareContent receive. Validity is
            // checked only after the availability check, so the unavailable branch reaches
            // sendWithFallback, which runs its own validity check.
            if(contactHelper.isWhatsAppInstalled(formattedNumber)){
                if(PhoneNumberUtil.getInstance().isValidNumber(number1)){
                    // The number is recorded before sending; the insert runs on an IO thread and
                    // does not block this call.
                    DBHelper.INSTANCE.insertQuickMessageAsync(number1);
                    view.sendMessage(new ShareContent(formattedNumber, message), null,false);
                }else {
                    view.showInvalidNumber();
                }
            }else {
                view.onDirectSendUnavailable();
                // sendWithFallback normalizes these strings again, which leaves digit-only input
                // unchanged.
                sendWithFallback(rawCountryCode, phoneNumber, message);
            }
        } catch (NumberFormatException ignored){
            view.showInvalidNumber();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Follows the same parse, validate and record steps as onSendClicked but skips the
     * availability check, and passes true as the last sendMessage argument where the direct path
     * passes false.
     */
    private void sendWithFallback(String countryCode, String phone, String message){

        try {
            String phoneNumber = PhoneNumberUtil.normalizeDigitsOnly(phone);
            int i_code = Integer.parseInt(PhoneNumberUtil.normalizeDigitsOnly(countryCode));
            PhoneNumber number1 = new PhoneNumber();
            number1.setCountryCode(i_code);
            number1.setNationalNumber(Long.parseLong(phoneNumber));
            String formattedNumber = PhoneNumberUtil.getInstance().format(number1, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            if(PhoneNumberUtil.getInstance().isValidNumber(number1)){
                DBHelper.INSTANCE.insertQuickMessageAsync(number1);
                view.sendMessage(new ShareContent(formattedNumber, message), null, true);
            }else {
                view.showInvalidNumber();
            }
        } catch (NumberFormatException ignored){
            view.showInvalidNumber();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dispatchMessage(ShareContent shareContent, Uri imageToShare){
        // When the sharer reports more than one matching app for the number, the view gets a
        // chooser built from getShareTargets; otherwise the sharer shares at once, with the image
        // Uri if one is given.
        if(contactHelper.hasMultipleWhatsApp(shareContent.getPhoneNumber())){
            var apps = contactHelper.getShareTargets(shareContent, imageToShare);
            view.showAppChooser(apps);
        } else {
            contactHelper.share(shareContent, imageToShare);
        }

    }

    /**
     * Works like onSendClicked but forwards uri to sendMessage, and when direct sending is
     * unavailable it only notifies the view, with no fallback. Only NumberFormatException is
     * caught here, so any other exception reaches the caller.
     */
    public void onSendWithUri(String code, String number, String message, Uri uri) {
        try {
            Bundle bundle = new Bundle();
            analytics.logEvent("send_message_from_main_screen", bundle);
        }catch (Exception e){e.printStackTrace();}
        try {
            String phoneNumber = PhoneNumberUtil.normalizeDigitsOnly(number);
            String rawCountryCode = PhoneNumberUtil.normalizeDigitsOnly(code);
            int countryCode = Integer.parseInt(rawCountryCode);
            PhoneNumber number1 = new PhoneNumber();
            number1.setCountryCode(countryCode);
            number1.setNationalNumber(Long.parseLong(phoneNumber));
            String formattedNumber = PhoneNumberUtil.getInstance().format(number1, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            if(contactHelper.isWhatsAppInstalled(formattedNumber)){
                if(PhoneNumberUtil.getInstance().isValidNumber(number1)){
                    DBHelper.INSTANCE.insertQuickMessageAsync(number1);
                    view.sendMessage(new ShareContent(formattedNumber, message), uri, false);
                }else {
                    view.showInvalidNumber();
                }
            }else {
                view.onDirectSendUnavailable();
            }
        } catch (NumberFormatException ignored){
            view.showInvalidNumber();
        }
    }
}
