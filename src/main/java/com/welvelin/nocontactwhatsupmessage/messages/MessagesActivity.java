/*
 * Hosts the message-picking screens. It inflates a view binding, installs the toolbar as the
 * action bar with an up arrow, and exposes the result extra key through a Companion object. The
 * hosted MessagesFragment writes the chosen message under that key before setting the result, and
 * the up arrow behaves like back.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import databinding.MessagesBinding;

public final class MessagesActivity extends AppCompatActivity {
    public static final Companion Companion = new Companion();

    public MessagesBinding binding;

    /**
     * The key is a mutable static field. Changing it through setMESSAGE changes the extra name
     * used by both whatever writes the result and whatever reads it.
     */
    private static String MESSAGE = "MESSAGE";

    public final MessagesBinding getBinding() {
        return this.binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBinding(MessagesBinding.inflate(this.getLayoutInflater()));
        ConstraintLayout root = this.getBinding().getRoot();
        this.setContentView(root);
        this.setSupportActionBar(this.getBinding().toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routing up through back means any back callback registered by the shown fragment
        // applies. For example, MessagesTitlesFragment's callback finishes the whole activity.
        this.onBackPressed();
        return true;
    }

    public final void setBinding(MessagesBinding binding) {
        this.binding = binding;
    }

    public static final class Companion {

        public final String getMESSAGE() {
            return MessagesActivity.MESSAGE;
        }

        public final void setMESSAGE(String message) {
            MessagesActivity.MESSAGE = message;
        }

        private Companion() {
        }


    }
}
