/*
 * Singleton that shows a chooser dialog for a list of share intents. It wraps them in an
 * IntentChooserFragment and adds that fragment, with no container and under the tag "dialog", in a
 * fresh transaction on the supplied FragmentManager.
 */
package app.share;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import base.IntentChooserFragment;

public final class ShareDialogLauncher {
  public static final ShareDialogLauncher instance = new ShareDialogLauncher();

  private ShareDialogLauncher() {
  }

  public final void showShareDialog(List intents, FragmentManager supportFragmentManager) {
    Intrinsics.checkNotNullParameter(intents, "intents");
    Intrinsics.checkNotNullParameter(supportFragmentManager, "supportFragmentManager");
    IntentChooserFragment fragment = IntentChooserFragment.newInstance(intents);
    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
    Intrinsics.checkNotNullExpressionValue(transaction, "beginTransaction(...)");
    transaction.add(fragment, "dialog");
    // commit schedules the transaction rather than running it immediately, and throws if called
    // after the host's state has been saved.
    transaction.commit();
  }
}
