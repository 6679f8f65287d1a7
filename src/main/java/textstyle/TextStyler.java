package textstyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;

import dialog.AlertDialogWrapper;

/**
 * Resolves colors, floats and texts from themes and resources.
 */
public final class TextStyler {
    public static final TextStyler INSTANCE = new TextStyler();

    private TextStyler() {
    }

    /** The theme's color for the attribute, or 0 when the theme sets none. */
    public int resolveColor(Context context, int attr) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    /**
     * Light when the color's darkness (1 minus its perceived brightness) is below the threshold.
     */
    public boolean isLight(int color, double threshold) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < threshold;
    }

    /** The theme's float for the attribute, or the default when the theme sets none. */
    public float resolveFloat(Context context, int attr, float defaultValue) {
        TypedArray array = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return array.getFloat(0, defaultValue);
        } finally {
            array.recycle();
        }
    }

    /**
     * The resource's text in the dialog's themed context, read as HTML when asked; null when no
     * resource is given.
     */
    public CharSequence resolveText(AlertDialogWrapper dialog, Integer textRes, boolean html) {
        if (textRes == null) {
            return null;
        }
        CharSequence text = dialog.getThemedContext().getText(textRes);
        return html ? Html.fromHtml(text.toString()) : text;
    }
}
