/*
 * Holds the style resource ids used for dialogs and alerts.
 */
package dialog;

import com.welvelin.nocontactwhatappmessage.R;

public abstract class StyleIds {
    public static final int dialogStyleId = R.style.DSKCColor;
    public static final int alertStyleId = R.style.DSKCBaseColor;
}
