/*
 * Shows each string of one Messages group as a row and reports taps through MessageClickListener.
 * Both the item count and binding read values.getMessages() on each call, and a null list shows
 * zero rows.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import databinding.MessageItemBinding;

import java.util.List;

public final class MessagesRecyclerViewAdapter extends RecyclerView.Adapter {
    private final Messages values;
    private final MessageClickListener clickListener;

    @Override
    public int getItemCount() {
        List messages = this.values.getMessages();
        return messages != null ? messages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this raw-typed overload. The cast holds because onCreateViewHolder
        // only ever creates this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        List messages = this.values.getMessages();
        if (messages != null) {
            // Entries are cast to String, so the list must hold only strings, as the string arrays
            // in MessagesTitlesFragment do.
            String msg = (String) messages.get(position);
            holder.getContentView().setText(msg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View it) {
                    // The message is looked up again at tap time by the captured position, rather
                    // than reusing msg from bind time.
                    clickListener.onItemClicked(values.getMessages().get(position));
                }
            });
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageItemBinding binding = MessageItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public MessagesRecyclerViewAdapter(Messages values, MessageClickListener clickListener) {
        super();
        this.values = values;
        this.clickListener = clickListener;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView contentView;

        public final TextView getContentView() {
            return this.contentView;
        }

        @Override
        public String toString() {
            // This appends the row's text in quotes to the default description, for debug output.
            return super.toString() + " '" + this.contentView.getText() + "'";
        }

        public ViewHolder(final MessageItemBinding binding) {
            super(binding.getRoot());
            this.contentView = binding.messageText;
        }
    }
}
