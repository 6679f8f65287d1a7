/*
 * Shows the messages of one group and returns the tapped message to the host activity. Its
 * arguments are resolved lazily: NavArgsLazy, built in the constructor, reads the fragment's
 * Bundle through FragmentArgumentsProvider and turns it into MessagesFragmentArgs. The group's
 * messages feed MessagesRecyclerViewAdapter. A tap writes the message into the activity's intent
 * under MessagesActivity's key, sets RESULT_OK with that intent, and finishes.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelin.nocontactwhatappmessage.R;

import kotlin.jvm.internal.Reflection;

import androidx.navigation.NavArgsLazy;

public final class MessagesFragment extends Fragment {
    /**
     * This is built in the constructor but only resolved on the first getArgs call, which happens
     * after navigation has attached the arguments.
     */
    private final NavArgsLazy argsLazy;

    private MessagesFragmentArgs getArgs() {
        return (MessagesFragmentArgs) argsLazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_messages_list, container, false);
        // The list is set up only when the inflated root is a RecyclerView; otherwise the view is
        // returned as inflated.
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            Context context = getContext();
            if (context != null) {
                // The divider is added only when both a context and the drawable exist; the list
                // works without it.
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line_divider);
                if (drawable != null) {
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(drawable);
                    rv.addItemDecoration(dividerItemDecoration);
                }
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
            rv.setLayoutManager(layoutManager);
            // This is the first read of the arguments, so a fragment opened without arguments
            // throws IllegalStateException here.
            MessagesRecyclerViewAdapter adapter = new MessagesRecyclerViewAdapter(getArgs().getMessages(), new MessageClickListener() {

                // Hands the chosen message back to the calling activity as the result
                @Override
                public void onItemClicked(String message) {
                    Activity activity = MessagesFragment.this.getActivity();
                    Intent intent;
                    if (activity != null) {
                        // The activity's launching intent is reused as the result intent, so
                        // extras the caller sent come back together with the chosen message.
                        intent = activity.getIntent();
                    } else {
                        intent = null;
                    }

                    if (intent != null) {
                        intent.putExtra(MessagesActivity.Companion.getMESSAGE(), message);
                    }

                    activity = MessagesFragment.this.getActivity();
                    if (activity != null) {
                        // Storing the modified intent makes later getIntent calls see the message
                        // extra too.
                        activity.setIntent(intent);
                    }

                    activity = MessagesFragment.this.getActivity();
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                    }

                    // getActivity is re-read and null-checked before each step, and finish comes
                    // last, after the result is set.
                    activity = MessagesFragment.this.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }

                }
            });
            rv.setAdapter(adapter);
        }

        return view;
    }

    public MessagesFragment() {
        super();
        argsLazy = new NavArgsLazy(Reflection.getOrCreateKotlinClass(MessagesFragmentArgs.class), new FragmentArgumentsProvider(this));
    }
}
