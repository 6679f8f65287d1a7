package contacts;

import android.net.Uri;

/**
 * A contact's display name and photo; each is null when unknown.
 */
public final class ContactInfo {
    private final String name;
    private final Uri photoUri;

    public ContactInfo(String name, Uri photoUri) {
        this.name = name;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public Uri getPhotoUri() {
        return photoUri;
    }
}
