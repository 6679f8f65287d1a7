package dialog;

import android.content.Context;

import textstyle.TextStyler;

import kotlin.jvm.internal.Intrinsics;

public abstract class DialogUtilsKt {
    /**
     * Passes true to resolve when the theme is not dark, that is, when it is light.
     */
    public static final int selectByTheme(final Context context, final DialogBehavior dialogBehavior) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(dialogBehavior, "dialogBehavior");
        return dialogBehavior.resolve(!isDarkTheme(context));
    }

    /**
     * Reports dark when TextStyler.isLight holds for the theme's primary text color.
     */
    public static final boolean isDarkTheme(final Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        TextStyler the_INSTANCE = TextStyler.INSTANCE;
        return TextStyler.isLight(the_INSTANCE, TextStyler.resolveColor(the_INSTANCE, context, null, android.R.attr.textColorPrimary, null, 10, null), 0.0, 1, null);
    }
}
