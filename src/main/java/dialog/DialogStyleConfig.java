package dialog;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * Theme attributes the dialog helpers read.
 */
public abstract class DialogStyleConfig {
    /** A float multiplier for the message's line spacing, which the theme may set. */
    public static final int lineSpacingAttr = R.attr.dskc_line_spacing_multiplier;
}
