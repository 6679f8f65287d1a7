/*
 * Shows a list of call-log entries as RecyclerView rows. Each row first shows the raw number,
 * date, call-type icon and a click handler. It then looks up the contact on the io scheduler and
 * applies the name, text color, badge and avatar on the main thread. Each holder keeps the
 * Disposable for its lookup. When the row is recycled it disposes that lookup, cancels any Picasso
 * load and resets the avatar and badge, so a reused row is not overwritten by results for its
 * previous entry. Clicks go to the optional listener with the row's current adapter position.
 */
package calllog;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import contacts.ContactInfo;

import contacts.ContactsProvider;

import kotlin.Unit;

import com.welvelin.nocontactwhatappmessage.R;
import com.squareup.picasso.Picasso;

import databinding.CallLogItemBinding;

import transform.ViewTransformation;

import io.reactivex.disposables.Disposable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

import kotlin.text.StringsKt;

public final class CallLogAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference as passed to the constructor; getItemCount and bindHolder read it on
     * every call, and the cast in bindHolder expects CallLogEntry elements.
     */
    private final List calls;
    private final DateFormat dateFormat;
    private final ContactsProvider contactsProvider;
    /**
     * May be null; the row click handler checks it before calling.
     */
    private final OnCallClickListener listener;
    /**
     * Overwritten on every onCreateViewHolder, so it refers only to the most recently inflated
     * row, not to any particular bound row.
     */
    public CallLogItemBinding binding;
    /**
     * One instance shared by every holder this adapter creates and applied by Picasso to each
     * avatar.
     */
    private ViewTransformation transformation;

    /**
     * Throws the uninitialized-property exception until onCreateViewHolder has run at least once.
     */
    public final CallLogItemBinding getBinding() {
        CallLogItemBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        return current;
    }

    public final void setBinding(CallLogItemBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    @Override
    public int getItemCount() {
        return this.calls.size();
    }

    /**
     * Hands the entry at this position to the holder along with the shared formatter, listener and
     * contacts provider.
     */
    public void bindHolder(CallViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind((CallLogEntry)this.calls.get(position), this.dateFormat, this.listener, this.contactsProvider);
    }

    @Override
    public CallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row view itself.
        CallLogItemBinding inflated = CallLogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.setBinding(inflated);
        return new CallViewHolder(this.getBinding(), this.transformation);
    }

    /**
     * Cancelling here matters because the async lookup and image load of the old entry would
     * otherwise still land in the reused views.
     */
    public void releaseHolder(CallViewHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        holder.recycle();
    }

    public CallLogAdapter(List list, DateFormat dateFormat, ContactsProvider contactsProvider, OnCallClickListener listener) {
        super();
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
        Intrinsics.checkNotNullParameter(contactsProvider, "contactsProvider");
        this.calls = list;
        this.dateFormat = dateFormat;
        this.contactsProvider = contactsProvider;
        this.listener = listener;
        this.transformation = new ViewTransformation();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((CallViewHolder)holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        this.releaseHolder((CallViewHolder)holder);
    }

    public static final class CallViewHolder extends RecyclerView.ViewHolder {

        private CallLogItemBinding view;
        private final ViewTransformation transformation;
        /**
         * Replaced on each bind; the click handler and lookup callbacks capture the entry
         * directly, not this field.
         */
        private CallLogEntry call;
        /**
         * Subscription for the pending contact lookup, kept so recycle can dispose it.
         */
        private Disposable disposable;

        // Gives the local action classes access to the holder's binding.
        public static final CallLogItemBinding bindingOf(CallViewHolder holder) {
            return holder.view;
        }

        public final ViewTransformation getTransformation() {
            return this.transformation;
        }

        /**
         * Synchronous parts (number, date, icon, click) appear immediately; the name, badge and
         * avatar change later, when the lookup result arrives on the main thread.
         */
        public final void bind(CallLogEntry call, final DateFormat dateFormat, OnCallClickListener listener, ContactsProvider contactsProvider) {
            Intrinsics.checkNotNullParameter(call, "call");
            Intrinsics.checkNotNullParameter(dateFormat, "dateFormat");
            Intrinsics.checkNotNullParameter(contactsProvider, "contactsProvider");
            this.call = call;
            CallLogEntry it = call;
            if(it!=null) {
                view.nameText.setText(it.number);
                // fromCallable defers the lookup until subscribe; subscribeOn moves it onto the io
                // scheduler and observeOn delivers the result on the main thread, where views may
                // be touched.
                Single contactQuery = Single.fromCallable(() -> contactsProvider.lookup(it.number));
                Single backgroundQuery = contactQuery.subscribeOn(Schedulers.io());
                Single loadAvatar = backgroundQuery.observeOn(AndroidSchedulers.mainThread());

                final class ContactInfoAction extends Lambda implements Function1 {
                    ContactInfoAction() {
                        super(1);
                    }

                    /**
                     * Example: name "Ann" with no photo gives a visible badge and "Ann" in
                     * black54, and the avatar is left as it is; a blank name such as "  " still
                     * shows the badge but falls back to the number in deepskyblue_3.
                     */
                    public final void handle(ContactInfo info) {
                        // The badge is hidden only when neither a name nor a photo is known.
                        // Otherwise it is shown.
                        if (info.getName() == null && info.getPhotoUri() == null) {
                            bindingOf(CallViewHolder.this).contactBadge.setVisibility(View.GONE);
                        } else {
                            bindingOf(CallViewHolder.this).contactBadge.setVisibility(View.VISIBLE);
                        }

                        if(info.getName()!= null) {
                            String name = info.getName();
                            CallViewHolder holder = CallViewHolder.this;
                            CallLogEntry call = it;
                            // Whitespace-only names count as missing, so the number is shown
                            // instead.
                            if (!StringsKt.isBlank(name)) {
                                bindingOf(holder).nameText.setText(name);
                                bindingOf(holder).nameText.setTextColor(ContextCompat.getColor(bindingOf(holder).getRoot().getContext(), R.color.black54));
                            } else {
                                bindingOf(holder).nameText.setText(call.number);
                                bindingOf(holder).nameText.setTextColor(ContextCompat.getColor(bindingOf(holder).getRoot().getContext(), R.color.deepskyblue_3));
                            }
                        } else {
                            bindingOf(CallViewHolder.this).nameText.setText(it.number);
                            bindingOf(CallViewHolder.this).nameText.setTextColor(ContextCompat.getColor(bindingOf(CallViewHolder.this).getRoot().getContext(), R.color.deepskyblue_3));
                        }

                        // With no photo URI the avatar is not touched, so a recycled row keeps the
                        // placeholder set in recycle.
                        Uri uri = info.getPhotoUri();
                        if (uri != null ) {
                            CallViewHolder holder = CallViewHolder.this;
                            Picasso.get().load(uri).placeholder(R.drawable.ic_avatar_blue).transform(holder.getTransformation()).into(bindingOf(holder).avatar);
                        }

                    }

                    @Override
                    public Object invoke(Object o) {
                        handle((ContactInfo)o);
                        return Unit.INSTANCE;
                    }
                }
                Function1 onContactInfo = new ContactInfoAction();
                // These wrappers adapt the Function1 handlers to the Consumer callbacks RxJava's
                // subscribe expects.
                Consumer onSuccessConsumer = o -> onContactInfo.invoke(o);

                final class ErrorAction extends Lambda implements Function1 {
                    ErrorAction() {
                        super(1);
                    }

                    /**
                     * On a failed lookup the number is shown in the same blue as an unknown
                     * contact; the badge and avatar stay as they were.
                     */
                    public final void handle(Throwable error) {
                        bindingOf(CallViewHolder.this).nameText.setText(it.number);
                        bindingOf(CallViewHolder.this).nameText.setTextColor(ContextCompat.getColor(bindingOf(CallViewHolder.this).getRoot().getContext(), R.color.deepskyblue_3));
                    }

                    @Override
                    public Object invoke(Object o) {
                        handle((Throwable)o);
                        return Unit.INSTANCE;
                    }
                }
                Function1 onError = new ErrorAction();
                Consumer onErrorConsumer = o -> onError.invoke(o);
                // Subscribing starts the lookup.
                this.disposable = loadAvatar.subscribe(onSuccessConsumer, onErrorConsumer);
                // new Date(long) reads the stored date as milliseconds since the epoch.
                this.view.dateText.setText(dateFormat.format(new Date(it.date)));
                this.view.typeIcon.setImageResource(this.iconFor(it));
                // Each bind installs a fresh listener; the position is read at click time, so it
                // reflects later moves or removals rather than the position at bind time.
                this.view.getRoot().setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clicked) {
                        if (listener != null) {
                            listener.onClick(it, CallViewHolder.this.getBindingAdapterPosition());
                        }

                    }
                });
            }
        }

        public final void recycle() {
            Disposable current = this.disposable;
            if (current != null && !current.isDisposed()) {
                current.dispose();
            }

            // Stops an earlier, still-loading image from being written into this reused ImageView.
            Picasso.get().cancelRequest(this.view.avatar);
            this.view.avatar.setImageResource(R.drawable.ic_avatar_blue);
            this.view.contactBadge.setVisibility(View.GONE);
        }

        /**
         * INCOMING and OUTGOING get their own icons; MISSED and a null type both fall through to
         * the not-answered icon.
         */
        private final int iconFor(CallLogEntry call) {
            CallLogEntry.CallType type = call.type;
            int icon;
            if (type == null) {
                icon = R.drawable.ic_not_answered_call;
            } else {
                switch(type) {
                    case INCOMING:
                        icon = R.drawable.ic_incoming_call;
                        break;
                    case OUTGOING:
                        icon = R.drawable.ic_outgoing_call;
                        break;
                    default:
                        icon = R.drawable.ic_not_answered_call;
                        break;
                }
            }

            return icon;
        }

        /**
         * The binding's root becomes this holder's itemView.
         */
        public CallViewHolder(CallLogItemBinding view, ViewTransformation transformation) {
            super(view.getRoot());
            Intrinsics.checkNotNullParameter(view, "v");
            Intrinsics.checkNotNullParameter(transformation, "transformation");
            this.transformation = transformation;
            this.view = view;
        }
    }


}
