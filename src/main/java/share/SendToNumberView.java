/*
 * Callbacks the presenter uses to drive the main screen, from offering a number found on the
 * clipboard, through sending or reporting that sending failed, to letting the user pick among
 * share targets.
 */
package share;

import android.net.Uri;

import app.share.ShareTarget;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.List;

import model.ShareContent;

/**
 * The main screen as SendToNumberPresenter drives it.
 */
public interface SendToNumberView {
    void showClipboardNumber(PhoneNumber phoneNumber);

    void sendMessage(ShareContent shareContent, Uri uri, boolean directDial);

    void showInvalidNumber();

    void onDirectSendUnavailable();

    void showAppChooser(List<ShareTarget> targets);
}
