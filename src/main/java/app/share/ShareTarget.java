/*
 * Parcelable description of one share destination: the intent to launch, a display label, an icon
 * resource id, the target's ApplicationInfo and an optional Drawable set later. Only the intent,
 * label and icon resource cross a Parcel. After unparceling, icon and applicationInfo are null, so
 * those fields are for in-process use only.
 */
package app.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class ShareTarget implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor, which reads back only the
     * parceled fields.
     */
    public static final Creator<ShareTarget> CREATOR = new Creator<ShareTarget>() {
        @Override
        public ShareTarget createFromParcel(Parcel in) {
            return new ShareTarget(in);
        }

        @Override
        public ShareTarget[] newArray(int size) {
            return new ShareTarget[size];
        }
    };
    private String label;
    private int iconRes;
    /**
     * Supplied after construction through setIcon; it is never written to the Parcel.
     */
    private Drawable icon;
    private Intent intent;
    private ApplicationInfo applicationInfo;

    public ShareTarget(Intent intent, String label, int iconRes, ApplicationInfo applicationInfo) {
        this.intent = intent;
        this.label = label;
        this.iconRes = iconRes;
        this.applicationInfo = applicationInfo;
    }

    /**
     * Read order must mirror writeToParcel exactly: intent, then label, then iconRes.
     */
    protected ShareTarget(Parcel in) {
        intent = in.readParcelable(Intent.class.getClassLoader());
        label = in.readString();
        iconRes = in.readInt();
    }

    public String getLabel() {
        return label;
    }


    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; reordering corrupts unparceled
        // objects.
        dest.writeParcelable(this.intent, flags);
        dest.writeString(this.label);
        dest.writeInt(this.iconRes);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
}
