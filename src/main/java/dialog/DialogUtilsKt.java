/*
 * Picks a theme-dependent dialog value by checking how bright the theme's primary text color is.
 */
package dialog;

import android.content.Context;

import textstyle.TextStyler;

import kotlin.jvm.internal.Intrinsics;

public abstract class DialogUtilsKt {
    public static final int selectByTheme(final Context context, final DialogBehavior dialogBehavior) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dialogBehavior, "dialogBehavior");
        // Passes true when the theme is not treated as dark.
        return dialogBehavior.resolve(!isDarkTheme(context));
    }

    /**
     * Primary text that is light against a 0.5 threshold marks the theme as dark.
     */
    public static final boolean isDarkTheme(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return TextStyler.INSTANCE.isLight(TextStyler.INSTANCE.resolveColor(context, android.R.attr.textColorPrimary), 0.5);
    }
}
