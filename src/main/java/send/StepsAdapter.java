/*
 * Feeds a RecyclerView one page per StepItem. Each view holder inflates the step layout and keeps
 * its icon and text views, and binding a position paints the page background from the item's color
 * resource and sets its icon and text. The list is stored as given, not copied, so later changes
 * to it appear only after the adapter is notified.
 */
package send;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelin.nocontactwhatappmessage.R;

import java.util.List;

/**
 * Shows the steps of the main screen's carousel, one full-width page each.
 */
public final class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepViewHolder> {
    private final List<StepItem> steps;
    private final Context context;

    public StepsAdapter(List<StepItem> steps, Context context) {
        this.steps = steps;
        this.context = context;
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attach set to false gives the page the parent's layout
        // params without adding it, because the RecyclerView attaches it itself.
        return new StepViewHolder(LayoutInflater.from(context).inflate(R.layout.step_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {
        StepItem step = steps.get(position);
        // step.color is a color resource id, so it is resolved to an ARGB value first; passing the
        // id straight to setBackgroundColor would paint the id's bits as a color.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, step.color));
        holder.icon.setImageResource(step.icon);
        holder.text.setText(step.text);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's current size, so an empty list shows no pages.
        return steps.size();
    }

    static final class StepViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView text;

        StepViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.stepIcon);
            text = itemView.findViewById(R.id.stepText);
        }
    }
}
