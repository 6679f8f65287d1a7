/*
 * Shows a static screen describing upcoming features. It inflates a view binding, renders the
 * subtitle string resource as HTML, and finishes the activity when the close button is tapped.
 */
package com.welvelin.nocontactwhatsupmessage.comingfeatures;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welvelin.nocontactwhatappmessage.R;

import databinding.UpcomingFeaturesBinding;

public final class UpcomingFeaturesActivity extends AppCompatActivity {

    public UpcomingFeaturesBinding binding;

    private static final void onCloseClicked(UpcomingFeaturesActivity activity, View it) {
        activity.finish();
    }

    public final UpcomingFeaturesBinding getBinding() {
        return this.binding;
    }

    public final void setBinding(UpcomingFeaturesBinding upcomingFeaturesBinding) {
        this.binding = upcomingFeaturesBinding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set before the getBinding calls below, because the field is null
        // until this point.
        setBinding(UpcomingFeaturesBinding.inflate(getLayoutInflater()));
        setContentView(getBinding().getRoot());
        // The string resource is parsed as HTML so that markup inside it renders as styled text.
        // Compact mode separates block elements with single line breaks.
        getBinding().subtitle.setText(Html.fromHtml(getString(R.string.upcoming_features_sub_title), Html.FROM_HTML_MODE_COMPACT));
        getBinding().closeButton.setOnClickListener((v) -> {
            onCloseClicked(UpcomingFeaturesActivity.this, v);
        });
    }
}
