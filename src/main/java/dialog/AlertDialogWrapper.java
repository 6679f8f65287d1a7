package dialog;

import android.content.Context;

/**
 * A dialog as its helpers see it: the context carrying the dialog's theme.
 */
public interface AlertDialogWrapper {
    Context getThemedContext();
}
