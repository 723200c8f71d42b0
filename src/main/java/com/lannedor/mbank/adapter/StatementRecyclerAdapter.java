/*
 * Feeds a RecyclerView with Statement rows: each holder is built from the statement_item layout
 * with the context, and onBindViewHolder hands it one statement and its position. The list starts
 * empty, so no rows show until setStatementBeanClients supplies one.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Statement;
import com.lannedor.mbank.view.view_holder.StatementViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StatementRecyclerAdapter extends RecyclerView.Adapter<StatementViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Statement> statements;
    private Context context;

    public StatementRecyclerAdapter(Context context) {
        this.context = context;
        // The inflater is taken once from the context's system service and reused for every
        // holder.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        statements = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged.
     */
    public void setStatementBeanClients(List<Statement> statements) {
        this.statements = statements;
    }

    @Override
    public StatementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row the parent's layout
        // params without adding it, since RecyclerView adds it itself.
        return new StatementViewHolder(context, layoutInflater.inflate(R.layout.statement_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StatementViewHolder holder, int position) {
        holder.bind(statements.get(position), position);
    }

    @Override
    public int getItemCount() {
        return statements.size();
    }
}
