/*
 * Holds the main screen's content views, found once from a FrameLayout root: the steps list, three
 * text inputs, the buttons and the bubble container. There is no inflate here, so the layout must
 * already be inflated and its root passed to bind. The binding only keeps references and never
 * adds or removes views.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.textfield.TextInputEditText;

import com.welvelin.nocontactwhatappmessage.R;

/**
 * View binding of layout/content_main.xml, written by hand: this build has no binding generator.
 */
public final class ContentMainBinding {
    private final FrameLayout rootView;
    public final LinearLayout contentRoot;
    public final RecyclerView stepsRecycler;
    public final TextInputEditText phoneNumberInput;
    public final TextInputEditText nameInput;
    public final TextInputEditText messageInput;
    public final Button pickContactButton;
    /**
     * The send control is a FrameLayout, not a Button, and the icon inside it is kept as its own
     * ImageView field.
     */
    public final FrameLayout sendButton;
    public final ImageView sendIcon;
    public final Button giftButton;
    public final FrameLayout bubbleContainer;

    /**
     * Lookups search the whole tree under the root: an id that appears twice resolves to the first
     * match found, and an absent id leaves its field null.
     */
    private ContentMainBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.contentRoot = rootView.findViewById(R.id.contentRoot);
        this.stepsRecycler = rootView.findViewById(R.id.stepsRecycler);
        this.phoneNumberInput = rootView.findViewById(R.id.phoneNumberInput);
        this.nameInput = rootView.findViewById(R.id.nameInput);
        this.messageInput = rootView.findViewById(R.id.messageInput);
        this.pickContactButton = rootView.findViewById(R.id.pickContactButton);
        this.sendButton = rootView.findViewById(R.id.sendButton);
        this.sendIcon = rootView.findViewById(R.id.sendIcon);
        this.giftButton = rootView.findViewById(R.id.giftButton);
        this.bubbleContainer = rootView.findViewById(R.id.bubbleContainer);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ContentMainBinding bind(View rootView) {
        // Throws ClassCastException unless the root passed in is a FrameLayout.
        return new ContentMainBinding((FrameLayout) rootView);
    }
}
