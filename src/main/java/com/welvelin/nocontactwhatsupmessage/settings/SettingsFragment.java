/*
 * Builds the settings screen from an XML preference resource and wires each entry to storage. The
 * clipboard and send-key checkboxes write booleans to Hawk, the theme list writes through Prefs
 * and switches AppCompat's night mode, and two entries open the how-to screen or a support email
 * chooser. onCreatePreferences runs during fragment creation, before onViewCreated, and assigns
 * themePreference, which updateThemeSummary then reads to show the stored theme. Summaries come
 * from finding a stored value in a values array and taking the title at the same index in the
 * entries array.
 */
package com.welvelin.nocontactwhatsupmessage.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.orhanobut.hawk.Hawk;

import com.welvelin.nocontactwhatappmessage.R;
import com.welvelin.nocontactwhatsupmessage.storage.Prefs;

import app.share.AppUtils;

import java.util.List;
import java.util.Stack;

public class SettingsFragment extends PreferenceFragmentCompat {

    private Preference themePreference;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on themePreference having been assigned in onCreatePreferences.
        updateThemeSummary(Prefs.Companion.getAppTheme());

    }

    /**
     * Does a linear, case-insensitive search, so a stored "DARK" matches "dark". A match at
     * position 2 returns 2, and no match returns 0 instead of failing.
     */
    private int indexOfValue(String v, int arrayRes){
        String[] resource = getResources().getStringArray(arrayRes);
        for(int i = 0; i < resource.length; i++){
            if(v.equalsIgnoreCase(resource[i])){
                return i;
            }
        }
        return 0;
    }

    private void updateThemeSummary(String value){
        // The entries and values arrays are read as parallel lists, so an unmatched value shows
        // the first entry's title.
        String[] titles = getResources().getStringArray(R.array.themes_entries);
        int index = indexOfValue(value, R.array.themes_values);
        themePreference.setSummary(getString(R.string.prefs_theme_summary, titles[index]));
    }

    private boolean onUseSendKeyChanged(Preference clip, Object newValue) {
        // Returning true accepts the change so the checkbox updates. The value is also copied into
        // Hawk under the send-key resource string, the same key that onCreatePreferences reads.
        boolean value = (boolean)newValue;
        Hawk.put(getString(R.string.PREFS_KEY_use_send_key), value);
        return true;
    }

    private static boolean onClipboardPrefChanged(Preference clip, Object newValue) {
        boolean value = (boolean)newValue;
        // The literal key here must match the one onCreatePreferences reads when it sets the
        // checkbox state.
        Hawk.put("PREFS_CLIPPING_KEY", value);
        return true;
    }

    private boolean onThemeChanged(Preference clip, Object newValue){
        Prefs.Companion.getAppTheme();
        String value = (String)newValue;
        Prefs.Companion.setAppTheme(value);
        updateThemeSummary(value);

        // The stored theme is compared case-insensitively with the system, light and dark values;
        // a value matching none leaves the night mode as it was.
        if(Prefs.Companion.getAppTheme().equalsIgnoreCase(getString(R.string.PREFS_THEME_SYSTEM_VALUE))){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        else if(Prefs.Companion.getAppTheme().equalsIgnoreCase(getString(R.string.PREFS_THEME_LIGHT_VALUE))){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        else if(Prefs.Companion.getAppTheme().equalsIgnoreCase(getString(R.string.PREFS_THEME_DARK_VALUE))){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        return true;
    }
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.fragment_preferences);

        Preference versionPrefs = findPreference(getString(R.string.PREFS_KEY_version));
        versionPrefs.setSummary("v" + AppUtils.getAppVersion(getActivity()));

        Preference sendEmail = findPreference(getString(R.string.PREFS_KEY_contact_developer));
        sendEmail.setOnPreferenceClickListener(this::sendSupportEmail);

        Preference openHowTo = findPreference(getString(R.string.PREFS_KEY_how_to_use));
        openHowTo.setOnPreferenceClickListener(this::openHowToActivity);

        // android behavior settings
        CheckBoxPreference clipboardPrefs = findPreference(getString(R.string.PREFS_KEY_ask_to_send_on_clipboard));
        clipboardPrefs.setDefaultValue(Hawk.get("PREFS_CLIPPING_KEY"));
        // When nothing is stored, the checkbox starts checked.
        clipboardPrefs.setChecked(Hawk.get("PREFS_CLIPPING_KEY", true));
        clipboardPrefs.setOnPreferenceChangeListener(SettingsFragment::onClipboardPrefChanged);

        // On Android 8 (API 26) and above, the clipboard checkbox is removed from the general
        // category, disabled, labelled unsupported and given unchecked as its fallback state. The
        // removal is wrapped so that a missing or differently typed category does not stop the
        // rest of the setup.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                var prefCategory = (PreferenceCategory) findPreference(getString(R.string.PREFS_KEY_general_preferences));
                prefCategory.removePreference(clipboardPrefs);
            }catch (Exception e){
                e.printStackTrace();
            }
            clipboardPrefs.setEnabled(false);
            clipboardPrefs.setSummary(R.string.not_supported_on_android_8);
            clipboardPrefs.setChecked(Hawk.get("PREFS_CLIPPING_KEY", false));
        }

        CheckBoxPreference useSendKeyPrefs = findPreference(getString(R.string.PREFS_KEY_use_send_key));
        // The send-key option defaults to true, both as its default value and as its checked
        // state.
        useSendKeyPrefs.setDefaultValue(Hawk.get(getString(R.string.PREFS_KEY_use_send_key), true));
        useSendKeyPrefs.setChecked(Hawk.get(getString(R.string.PREFS_KEY_use_send_key), true));
        useSendKeyPrefs.setOnPreferenceChangeListener(this::onUseSendKeyChanged);

        // Theme settings
        themePreference = findPreference(getString(R.string.PREFS_THEME_KEY));
        themePreference.setOnPreferenceChangeListener(this::onThemeChanged);


    }

    /**
     * Each app that resolves a mailto intent gets its own copy of emailIntent pinned to that app's
     * package. The first copy becomes the chooser's main intent and the rest go into
     * EXTRA_INITIAL_INTENTS; for example, three mail apps give one main intent and two initial
     * ones. The chooser then lists only mail apps while keeping the ACTION_SEND extras. When no
     * app resolves, a plain chooser over emailIntent is returned.
     */
    public Intent createEmailChooser(Intent emailIntent, CharSequence chooserTitle) {
        Stack targetedShareIntents = new Stack();
        // Resolve the apps that handle mailto: links and aim the email intent at them
        Intent intentDummy = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "info@domain.com", null));
        List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(intentDummy, 0);

        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(emailIntent);
                String packageName = resolveInfo.activityInfo.packageName;
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
            }
            Intent chooserIntent = Intent.createChooser((Intent) targetedShareIntents.remove(0), chooserTitle);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, (Parcelable[]) targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            return chooserIntent;
        }

        return Intent.createChooser(emailIntent, chooserTitle);
    }

    private boolean sendSupportEmail(Preference preference) {
        // The body starts with a greeting string, then a separator, then the app version with the
        // device info appended directly after it.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("*/*");

        String[] recipients = new String[]{getString(R.string.support_email_address)};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_title));
        String ii = getString(R.string.i_wanted_to_say);
        String version = AppUtils.getAppVersion(getActivity());
        String mail_format = ii + "\n\n" +
                "\n\n\n\n------------------------------------------\n" +
                "App Version: v" + version +
                AppUtils.getDeviceInfo();

        emailIntent.putExtra(Intent.EXTRA_TEXT, mail_format);
        startActivity(createEmailChooser(emailIntent, "Send via email"));
        return true;
    }

    /**
     * Returning true marks the click as handled.
     */
    private boolean openHowToActivity(Preference preference) {
        Intent intent = new Intent(getActivity(), HowToActivity.class);
        startActivity(intent);
        return true;
    }
}
