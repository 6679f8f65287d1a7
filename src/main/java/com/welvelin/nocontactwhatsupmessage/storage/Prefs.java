/*
 * Keeps the application context in a static field and gives typed getters and setters over Hawk
 * keys taken from string resources. Companion.init must run first: it stores the context and
 * builds Hawk, and every accessor needs that context to resolve its key.
 */
package com.welvelin.nocontactwhatsupmessage.storage;

import android.annotation.SuppressLint;
import android.content.Context;

import com.welvelin.nocontactwhatappmessage.R;

import com.orhanobut.hawk.Hawk;

@SuppressLint("StaticFieldLeak")
public final class Prefs {

    private static Context context;

    private static volatile Prefs INSTANCE;

    private Prefs(){}

    @SuppressLint("StaticFieldLeak")
    public static final class Companion {
        private Companion(){}

        public final void init(Context context){
            Prefs.context = context;
            var ps = Hawk.init(context);
            ps.build();
            // INSTANCE is created only on the first init; later calls still replace the context
            // and rebuild Hawk.
            if(INSTANCE == null){
                synchronized (this){
                    INSTANCE = new Prefs();
                }
            }
        }

        public final void setAppTheme(String value){
            Hawk.put(context.getString(R.string.PREFS_THEME_KEY), value);
        }

        public final String getAppTheme(){
            // When no theme is stored, this returns the system-theme value.
            return Hawk.get(context.getString(R.string.PREFS_THEME_KEY), context.getString(R.string.PREFS_THEME_SYSTEM_VALUE));
        }

        public final void setShowInterstitialAd(boolean value){
            Hawk.put(context.getString(R.string.PREFS_DOWNLOADS_KEY), value);
        }
        public final boolean getShowInterstitialAd(){
            // This flag defaults to false when nothing is stored.
            return Hawk.get(context.getString(R.string.PREFS_DOWNLOADS_KEY), false);
        }


    }

    public static final Companion Companion = new Companion();

    /**
     * Kotlin callers reach this: to Kotlin, Prefs.Companion names the nested class, not the field.
     */
    public static String getAppTheme() {
        return Companion.getAppTheme();
    }
}
