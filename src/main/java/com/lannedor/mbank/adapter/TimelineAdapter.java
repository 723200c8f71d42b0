/*
 * RecyclerView adapter that draws a cartable's history as a timeline, one row per
 * CartableUserBean. Each row's marker comes from CartableDetailsFragment, based on the bean and
 * the cartable status fixed at construction. The row shows the user's name, an optional note, and
 * either the action date or "---" when no action was taken.
 */
package com.lannedor.mbank.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.enums.Action;
import com.lannedor.mbank.enums.CartableStatus;
import com.lannedor.mbank.fragment.CartableDetailsFragment;
import com.lannedor.mbank.network.response.CartableUserBean;
import com.lannedor.mbank.view.TimelineItemView;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.MyViewHolder> {

    private List<CartableUserBean> items;
    private CartableStatus cartableStatus;
    private Activity activity;

    public TimelineAdapter(List<CartableUserBean> items, CartableStatus cartableStatus, Activity activity) {
        this.items = items;
        this.cartableStatus = cartableStatus;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses view type 0, which is what MyViewHolder passes to initLine.
        return 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_timeline, parent, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CartableUserBean model = items.get(position);
        holder.timelineView.setMarker(CartableDetailsFragment.getDrawable(model, cartableStatus));
        holder.nameTV.setText(model.getName());

        // An empty or null note hides the line. VISIBLE is set again in the other branch because a
        // recycled holder may have been hidden before.
        if (TextUtils.isEmpty(model.getLastActionNote()))
            holder.noteTV.setVisibility(View.GONE);
        else {
            holder.noteTV.setVisibility(View.VISIBLE);
            // Shown as the localized "note" label, a colon and the note text.
            holder.noteTV.setText(String.format("%s: %s", activity.getString(R.string.note), model.getLastActionNote()));
        }

        // Rows whose last action maps to NO_ACTION show "---" instead of an action date.
        if (Action.getByValue(model.getLastAction()) == Action.NO_ACTION)
            holder.dateActionTV.setText("---");
        else
            holder.dateActionTV.setText(CartableDetailsFragment.getActionDateCompoistion(model));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return items != null ? items.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TimelineItemView timelineView;
        TextView nameTV;
        TextView dateActionTV;
        TextView noteTV;

        MyViewHolder(View itemView, int viewType) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.name_text_view);
            noteTV = (TextView) itemView.findViewById(R.id.note_text_view);
            dateActionTV = (TextView) itemView.findViewById(R.id.date_text_view);
            timelineView = (TimelineItemView) itemView.findViewById(R.id.timeMarker);
            timelineView.initLine(viewType);
        }
    }
}
