package com.lannedor.mbank.view.view_holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the app's recycler view holders. The constructor looks the widgets up and sets the
 * listeners, so subclasses assign their own fields (listeners, context) after super returns and
 * bind reads them.
 */
public abstract class CustomRecycleViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    public CustomRecycleViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        registerWidgets(itemView);
        setListener();
    }

    public abstract void registerWidgets(View root);

    public void setListener() {
    }

    public abstract void bind(Object bindingObject, int position);

    protected String getString(int resId) {
        return context.getString(resId);
    }

    protected int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
