/*
 * Lists Messages groups, one row per group showing its title and icon. A tap passes that group to
 * MessageTitleClickListener, which in MessagesTitlesFragment triggers navigation. Each holder
 * keeps the title TextView and icon view taken from its row binding.
 */
package com.welvelin.nocontactwhatsupmessage.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import databinding.MessagesTitleItemBinding;

import java.util.List;

public final class MessagesTitlesRecyclerViewAdapter extends RecyclerView.Adapter {
    private final List<Messages> values;
    private final MessageTitleClickListener messageTitleClickListener;

    @Override
    public int getItemCount() {
        // The count is the size of the list passed to the constructor: five with generateData. A
        // null list would throw here.
        return this.values.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView calls this raw-typed overload. The cast holds because onCreateViewHolder
        // only ever creates this adapter's ViewHolder.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder( ViewHolder holder, final int position) {
        // The group is captured when the row is bound, so a tap hands over the group shown in that
        // row. Rebinding a recycled holder replaces the listener with one for the new group.
        final Messages messages = this.values.get(position);
        holder.getContentView().setText(messages.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                messageTitleClickListener.onItemClicked(messages);
            }
        });
        // The icon is a drawable resource id carried by the Messages object, such as ic_love from
        // generateData.
        holder.getImageView().setImageResource(messages.getIconResource());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessagesTitleItemBinding binding = MessagesTitleItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    public MessagesTitlesRecyclerViewAdapter( List<Messages> values, MessageTitleClickListener messageTitleClickListener) {
        super();
        this.values = values;
        this.messageTitleClickListener = messageTitleClickListener;
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView contentView;

        private final AppCompatImageView imageView;

        public final TextView getContentView() {
            return this.contentView;
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        @Override
        public String toString() {
            // This appends the title text in quotes to the default description, for debug output.
            return super.toString() + " '" + this.contentView.getText() + "'";
        }

        public ViewHolder(MessagesTitleItemBinding binding) {
            super(binding.getRoot());
            this.contentView = binding.messagesTitle;
            this.imageView = binding.messagesTitleIcon;
        }
    }
}
