/*
 * Shows a list dialog of share targets and hands the chosen target's intent to the host activity.
 * newInstance stores the targets in the arguments bundle as parcelables, so they survive the
 * fragment being recreated. onCreateDialog reads them back and builds an adapter whose rows show
 * each label next to the icon of the intent's app. A tap casts the host activity to Listener,
 * calls it and then dismisses the dialog.
 */
package base;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.share.ShareTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several apps: each ShareTarget shows its label and its app's icon, and
 * the picked target's intent goes to the host activity, a Listener.
 */
public class IntentChooserFragment extends DialogFragment {
    private static final String ARG_TARGETS = "targets";

    public interface Listener {
        void onIntentSelected(Intent intent);
    }

    public static IntentChooserFragment newInstance(List<ShareTarget> targets) {
        IntentChooserFragment fragment = new IntentChooserFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList takes one, whatever
        // List type the caller passed.
        args.putParcelableArrayList(ARG_TARGETS, new ArrayList<>(targets));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<ShareTarget> targets = requireArguments().getParcelableArrayList(ARG_TARGETS);
        PackageManager packageManager = requireContext().getPackageManager();
        ArrayAdapter<ShareTarget> adapter = new ArrayAdapter<ShareTarget>(requireContext(),
                android.R.layout.select_dialog_item, android.R.id.text1, targets) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The stock select_dialog_item row is reused as the TextView. The app icon is
                // drawn to the left of the label, and the label replaces the toString text the
                // base adapter set.
                TextView view = (TextView) super.getView(position, convertView, parent);
                ShareTarget target = getItem(position);
                view.setText(target.getLabel());
                view.setCompoundDrawablesWithIntrinsicBounds(iconOf(target.getIntent(), packageManager), null, null, null);
                return view;
            }
        };
        return new AlertDialog.Builder(requireContext())
                .setAdapter(adapter, (dialog, which) -> {
                    ((Listener) requireActivity()).onIntentSelected(targets.get(which).getIntent());
                    dismiss();
                })
                .create();
    }

    private static Drawable iconOf(Intent intent, PackageManager packageManager) {
        // The icon comes from the intent's explicit package, or else from its component's package.
        // An app that is not installed gets no icon instead of an exception.
        String packageName = intent.getPackage() != null ? intent.getPackage() : intent.getComponent().getPackageName();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
