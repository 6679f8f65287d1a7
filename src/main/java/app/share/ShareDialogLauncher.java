package app.share;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import p8.l_2;

import chooser.IntentChooserFragment;

public final class ShareDialogLauncher {
  public static final ShareDialogLauncher instance = new ShareDialogLauncher();

  private ShareDialogLauncher() {
  }

  /**
   * Adds the chooser as a fragment with no container, under tag "dialog", in its own transaction.
   */
  public final void showShareDialog(List intents, FragmentManager supportFragmentManager) {
    l_2.f(intents, "intents");
    l_2.f(supportFragmentManager, "supportFragmentManager");
    IntentChooserFragment fragment = IntentChooserFragment.newInstance(intents);
    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
    l_2.e(transaction, "beginTransaction(...)");
    transaction.add(fragment, "dialog");
    transaction.h();
  }
}
