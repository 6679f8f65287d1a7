/*
 * Start screen listing five predefined message groups: love, birthday, thank you, congratulation
 * and funny. Each group is built from a title string, a string-array resource and an icon. Tapping
 * a group navigates to MessagesFragment, using generated directions that carry that Messages
 * object as the argument. While this fragment is active, back finishes the host activity instead
 * of doing the default back handling.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelin.nocontactwhatappmessage.R;

import java.util.Arrays;

import java.util.List;

import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;

public final class MessagesTitlesFragment extends Fragment {

    private final List<Messages> generateData() {
        // The array has a fixed size of 5, and indices 0 to 4 are filled in order, which is also
        // the display order.
        Messages[] messages = new Messages[5];
        // All five groups share the PREDEFINED type.
        MessageType type = MessageType.PREDEFINED;
        String title = this.getString(R.string.love);
        String[] stringArray = this.getResources().getStringArray(R.array.predefined_love);
        // Arrays.asList wraps the resource array in a fixed-size list, so adding or removing items
        // would throw UnsupportedOperationException.
        List loveList = Arrays.asList(stringArray);
        messages[0] = new Messages(type, title, loveList, R.drawable.ic_love);
        title = this.getString(R.string.birthday);
        stringArray = this.getResources().getStringArray(R.array.predefined_birthday);
        List birthdayList = Arrays.asList(stringArray);
        messages[1] = new Messages(type, title, birthdayList, R.drawable.ic_birthday);
        title = this.getString(R.string.thank_you);
        stringArray = this.getResources().getStringArray(R.array.predefined_thank_you);
        List thankYouList = Arrays.asList(stringArray);
        messages[2] = new Messages(type, title, thankYouList, R.drawable.ic_thank_you);
        title = this.getString(R.string.congratulation);
        stringArray = this.getResources().getStringArray(R.array.predefined_congratulation);
        List congratulationList = Arrays.asList(stringArray);
        messages[3] = new Messages(type, title, congratulationList, R.drawable.ic_congrats);
        title = this.getString(R.string.funny);
        stringArray = this.getResources().getStringArray(R.array.predefined_funny);
        List funnyList = Arrays.asList(stringArray);
        messages[4] = new Messages(type, title, funnyList, R.drawable.ic_funny);
        return Arrays.asList(messages);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing true enables the callback immediately. Registering it with this fragment as the
        // LifecycleOwner ties it to the fragment's lifecycle, so it does not outlive the fragment.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // This closes the whole activity, without any result being set.
                requireActivity().finish();
            }
        };
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_messages_titles_list, container, false);
        if (view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            Context context = this.getContext();
            if (context != null) {
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.line_divider);
                if (drawable != null) {
                    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
                    dividerItemDecoration.setDrawable(drawable);
                    rv.addItemDecoration(dividerItemDecoration);
                }
            }

            rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // generateData runs on every view creation, so the groups are rebuilt from resources
            // each time the view is recreated, for example on returning from MessagesFragment.
            rv.setAdapter(new MessagesTitlesRecyclerViewAdapter(this.generateData(), new MessageTitleClickListener() {
                @Override
                public void onItemClicked(Messages messages) {
                    NavDirections directions = MessagesTitlesFragmentDirections
                            .Companion.actionMessagesTitleFragmentToMessagesFragment(messages);
                    // The NavController is looked up from this fragment's root view when a row is
                    // tapped, by which time the view is attached.
                    NavController navController = Navigation.findNavController(view);
                    navController.navigate(directions);
                }
            }));
        }

        return view;
    }
}
