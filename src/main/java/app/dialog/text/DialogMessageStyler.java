/*
 * Sets the text of a dialog's message view, first applying a line-spacing multiplier resolved from
 * the dialog's themed context unless the caller already chained applyLineSpacing. Text given
 * directly is shown as is, or parsed as HTML when useHtml is set. When the text is null, the
 * message is resolved from resourceId through TextStyler instead.
 */
package app.dialog.text;

import android.text.Html;
import android.widget.TextView;

import textstyle.TextStyler;

import kotlin.jvm.internal.Intrinsics;

import dialog.AlertDialogWrapper;
import dialog.DialogStyleConfig;

/** Configures the dialog message display. */
public final class DialogMessageStyler {

  private final AlertDialogWrapper dialog;
  private final TextView messageView;
  private boolean useHtml;
  /**
   * Set by applyLineSpacing so that a later setMessage keeps the caller's multiplier rather than
   * replacing it with the theme value.
   */
  private boolean lineSpacingSet;

  public DialogMessageStyler(AlertDialogWrapper dialog, TextView messageTextView) {
    Intrinsics.checkNotNullParameter(dialog, "dialog");
    Intrinsics.checkNotNullParameter(messageTextView, "messageTextView");
    this.dialog = dialog;
    this.messageView = messageTextView;
  }

  public final DialogMessageStyler applyLineSpacing(float multiplier) {
    lineSpacingSet = true;
    messageView.setLineSpacing(0.0F, multiplier);
    return this;
  }

  public final void setMessage(Integer resourceId, CharSequence text) {
    if (!lineSpacingSet) {
      applyLineSpacing(TextStyler.INSTANCE.resolveFloat(dialog.getThemedContext(), DialogStyleConfig.lineSpacingAttr, 1.1F));
    }
    CharSequence displayText = toDisplayText(text, useHtml);
    // Non-null text always wins; resourceId is consulted only when toDisplayText returns null.
    messageView.setText(displayText != null
            ? displayText
            : TextStyler.INSTANCE.resolveText(dialog, resourceId, useHtml));
  }

  private CharSequence toDisplayText(CharSequence text, boolean useHtml) {
    // Returning null, not an empty string, is what makes setMessage fall back to the resource.
    if (text == null) {
      return null;
    }
    return useHtml
        ? Html.fromHtml(text.toString())
        : text;
  }

}
