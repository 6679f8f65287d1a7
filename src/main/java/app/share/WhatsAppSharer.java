package app.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.welvelin.nocontactwhatappmessage.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import model.ShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WhatsAppSharer {
  /**
   * Read on every share and target build, so a config change takes effect without recreating this
   * object.
   */
  private final FirebaseRemoteConfig remoteConfig;
  private Context context;
  /**
   * Package names from R.array.packages; their order sets the preference in findWhatsAppPackage.
   */
  private ArrayList packageNames;

  public WhatsAppSharer(Context context) {
    this.context = context;
    this.remoteConfig = FirebaseRemoteConfig.getInstance();
    this.packageNames = new ArrayList(
        Arrays.asList(context.getResources().getStringArray(R.array.packages))
    );
  }

  public void share(ShareContent shareContent, Uri uri) {
    try {
      String shareMethod = this.remoteConfig.getString(context.getString(R.string.SEND_METHOD));

      // API mode is used only when the method matches case-insensitively and there is no image
      // URI, because the send URI carries only phone and text. Any image forces intent mode.
      if (shareMethod.equalsIgnoreCase(this.context.getString(R.string.SEND_METHOD_API)) && uri == null) {
        this.sendViaApi(shareContent, uri);
      } else {
        this.sendViaIntent(shareContent, uri);
      }

    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(this.context, R.string.whats_app_not_installed, Toast.LENGTH_SHORT).show();
      FirebaseCrashlytics.getInstance().recordException(ex);
    }
  }

  private void sendViaApi(ShareContent shareContent, Uri uri) {
    String defaultWhatsappPackageName = this.findWhatsAppPackage();
    String url = buildSendUri(shareContent);

    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
    // Any package name containing "w4b" is pinned to "com.whatsapp.w4b"; others are used as found.
    webIntent.setPackage(defaultWhatsappPackageName.contains("w4b") ? "com.whatsapp.w4b" : defaultWhatsappPackageName);

    context.startActivity(webIntent);
  }

  private String buildSendUri(ShareContent shareContent) {
    // stripSeparators drops formatting but keeps dialable characters. For example, "+1 555-0100"
    // becomes "+15550100". Text is URI-encoded, so "hi there" becomes "hi%20there".
    String url = "whatsapp://send?phone=" + PhoneNumberUtils.stripSeparators(shareContent.getPhoneNumber());

    if (shareContent.getText() != null) {
      url = url.concat("&text=" + Uri.encode(String.valueOf(shareContent.getText())));
    }

    return url;
  }

  private void sendViaIntent(ShareContent shareContent, Uri sharePictureUri) {
    Intent whatsappIntent = new Intent("android.intent.action.MAIN");

    String defaultWhatsappPackageName = this.findWhatsAppPackage();
    // Unlike API mode, intent mode swaps a "w4b" package to "com.whatsapp".
    defaultWhatsappPackageName = defaultWhatsappPackageName.contains("w4b") ? "com.whatsapp" : defaultWhatsappPackageName;

    whatsappIntent.putExtra("jid", com.google.i18n.phonenumbers.PhoneNumberUtil.normalizeDigitsOnly(shareContent.getPhoneNumber()) + "@s.whatsapp.net");
    whatsappIntent.setType("image/*");
    whatsappIntent.setPackage(defaultWhatsappPackageName);
    whatsappIntent.putExtra("android.intent.extra.PHONE_NUMBER", Uri.parse("sms:" + com.google.i18n.phonenumbers.PhoneNumberUtil.normalizeDigitsOnly(shareContent.getPhoneNumber())));

    whatsappIntent.setAction("android.intent.action.SEND");
    whatsappIntent.putExtra("android.intent.extra.TEXT", shareContent.getText());
    whatsappIntent.putExtra("android.intent.extra.STREAM", sharePictureUri);

    context.startActivity(whatsappIntent);
  }

  // Returns the first installed package from the configured list, or "com.whatsapp" if none is installed.
  private String findWhatsAppPackage() {
    PackageManager pm = this.context.getPackageManager();

    Iterator packageIterator = this.packageNames.iterator();

    String defaultWhatsappPackageName;
    // NameNotFoundException means the package is not installed, so the loop tries the next name.
    // It exits on the first hit or when the list is exhausted.
    do {
      if (!packageIterator.hasNext()) {
        return "com.whatsapp";
      }

      defaultWhatsappPackageName = (String) packageIterator.next();

      try {
        pm.getPackageInfo(defaultWhatsappPackageName, PackageManager.GET_ACTIVITIES);
        return defaultWhatsappPackageName;
      } catch (PackageManager.NameNotFoundException ignored) {
      }

    } while (true);
  }


  /**
   * Tries four parses in order and returns the first that passes isValidNumber. The regions are the default
   * locale, none, none with "+" prefixed, and the network or SIM country code prefixed. Each
   * stage's exceptions are swallowed; returns null if all fail.
   */
  public com.google.i18n.phonenumbers.Phonenumber.PhoneNumber parsePhoneNumber(String phoneNumber) {
    // Normalizing strips any "+", which is why the third attempt adds it back.
    phoneNumber = com.google.i18n.phonenumbers.PhoneNumberUtil.normalizeDigitsOnly(phoneNumber);
    com.google.i18n.phonenumbers.Phonenumber.PhoneNumber p = null;

    try {
      String CountryISO = Locale.getDefault().getCountry();
      // The default locale's country is the region. For example, with region "US", a
      // national-format number can parse without a country code.
      p = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse(phoneNumber, CountryISO);
      if (com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(p)) {
        return p;
      }
    } catch (Exception ignored) {
    }

    try {
      p = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse(phoneNumber, null);
      if (com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(p)) {
        return p;
      }
    } catch (Exception ignored) {
    }

    try {
      p = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse("+" + phoneNumber, null);
      if (com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(p)) {
        return p;
      }
    } catch (Exception ignored) {
    }

    try {
      TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
      // Region codes must be uppercase for libphonenumber, so "in" becomes "IN".
      String countryCodeValue = tm.getNetworkCountryIso().toUpperCase();
      String phCode = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(tm.getNetworkCountryIso().toUpperCase()) + "";

      // getCountryCodeForRegion returns 0 for an empty or unknown region, which triggers the SIM
      // country fallback.
      if (phCode.equals("0")) {
        countryCodeValue = tm.getSimCountryIso().toUpperCase();
        phCode = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().getCountryCodeForRegion(tm.getSimCountryIso().toUpperCase()) + "";
      }

      // For example, with network ISO "in", phCode is "91", and the digits "9876543210" are parsed
      // as "919876543210" with region "IN".
      p = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse(phCode + phoneNumber,
          countryCodeValue);

      if (com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().isValidNumber(p)) {
        return p;
      }
    } catch (Exception ignored) {
    }

    return null;
  }


  /**
   * One target per resolved activity. In intent mode, sharePictureUri may be null.
   */
  public List getShareTargets(ShareContent shareContent, Uri sharePictureUri) {
    context.getPackageManager();
    // Resolves against the raw phone number; the result's size determines how many targets are
    // built.
    List list = queryWhatsAppActivities(shareContent.getPhoneNumber());

    ArrayList<ShareTarget> shareTargets = new ArrayList<>();

    for (ResolveInfo resolveInfo : (List<ResolveInfo>) list) {
      // The mode is checked per activity, so every target follows the current SEND_METHOD.
      if (remoteConfig.getString(context.getString(R.string.SEND_METHOD))
          .equalsIgnoreCase(context.getString(R.string.SEND_METHOD_API))) {
        shareTargets.add(buildApiShareTarget(shareContent, resolveInfo));
      } else {
        shareTargets.add(buildIntentShareTarget(shareContent, resolveInfo, sharePictureUri));
      }
    }

    return shareTargets;
  }

  private ShareTarget buildIntentShareTarget(ShareContent shareContent, ResolveInfo resolveInfo, Uri sharePictureUri) {
    Intent shareIntent = new Intent();

    // The label comes from ApplicationInfo.name, whereas API mode uses the PackageManager
    // application label.
    String appName = resolveInfo.activityInfo.applicationInfo.name;
    String packageName = resolveInfo.activityInfo.packageName;
    packageName = packageName.contains("w4b") ? "com.whatsapp" : packageName;

    shareIntent.putExtra("jid", com.google.i18n.phonenumbers.PhoneNumberUtil.normalizeDigitsOnly(shareContent.getPhoneNumber()) + "@s.whatsapp.net");
    shareIntent.setType("image/*");
    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareContent.getText());
    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, sharePictureUri);
    // Explicit component built from the package name, for example "com.whatsapp.Conversation"; a
    // missing activity surfaces only when the intent is launched.
    shareIntent.setComponent(new ComponentName(packageName, packageName + ".Conversation"));

    return new ShareTarget(shareIntent, appName,
        resolveInfo.activityInfo.applicationInfo.icon, resolveInfo.activityInfo.applicationInfo);
  }

  private ShareTarget buildApiShareTarget(ShareContent shareContent, ResolveInfo resolveInfo) {
    String url = buildSendUri(shareContent);
    Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));

    try {
      String packageName = resolveInfo.activityInfo.packageName;

      // If this lookup throws, the fallback below returns the same intent labelled "WhatsApp",
      // without a package set.
      ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);

      String name = (String) context.getPackageManager().getApplicationLabel(applicationInfo);

      // Same "w4b" pinning as sendViaApi, so both API paths target the same package.
      webIntent.setPackage(packageName.contains("w4b") ? "com.whatsapp.w4b" : packageName);

      return new ShareTarget(webIntent, name,
          resolveInfo.activityInfo.applicationInfo.icon, resolveInfo.activityInfo.applicationInfo);

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return new ShareTarget(webIntent, "WhatsApp",
        resolveInfo.activityInfo.applicationInfo.icon, resolveInfo.activityInfo.applicationInfo);
  }

  private List queryWhatsAppActivities(String formatPhoneNumber) {
    Intent resolverIntent = new Intent("android.intent.action.VIEW");

    resolverIntent.setData(Uri.parse("whatsapp://send?phone=" + formatPhoneNumber));

    PackageManager pm = context.getPackageManager();

    // MATCH_ALL asks the platform for every matching activity without its usual result filtering.
    return pm.queryIntentActivities(resolverIntent, PackageManager.MATCH_ALL);

  }

  public boolean isWhatsAppInstalled(String formatPhoneNumber) {
    try {
      List list = queryWhatsAppActivities(formatPhoneNumber);

      // True when at least one activity resolves. On an exception, a toast is shown and false is
      // returned.
      return list.size() > 0;

    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(context, "Whatsapp not installed!", Toast.LENGTH_LONG).show();
    }
    return false;
  }

  public boolean hasMultipleWhatsApp(String formatPhoneNumber) {
    List list = queryWhatsAppActivities(formatPhoneNumber);

    // True only for two or more resolving activities; a null list counts as zero.
    return (list != null ? list.size() : 0) > 1;
  }
}
