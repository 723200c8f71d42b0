/*
 * Shows Loan items in a single loan_item layout; LoanViewHolder fills each row and gets the shared
 * LoanDetailListener. The list starts empty and is replaced as a whole by setLoanArrayList.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.Loan;
import com.lannedor.mbank.interfaces.LoanDetailListener;
import com.lannedor.mbank.view.view_holder.LoanViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LoanRecyclerAdapter extends RecyclerView.Adapter<LoanViewHolder> {

    private LayoutInflater layoutInflater;
    private List<Loan> loanArrayList;
    private Context context;
    private LoanDetailListener loanDetailListener;

    public LoanRecyclerAdapter(Context context, LoanDetailListener loanDetailListener) {
        this.context = context;
        this.loanDetailListener = loanDetailListener;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A non-null starting list lets the RecyclerView be attached before any loans arrive.
        loanArrayList = new ArrayList<>();
    }

    /**
     * Only the reference is stored; the caller must call notifyDataSetChanged. A null list counts
     * as empty.
     */
    public void setLoanArrayList(List<Loan> loanArrayList) {
        this.loanArrayList = loanArrayList;
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoanViewHolder(context, layoutInflater.inflate(R.layout.loan_item, parent, false), loanDetailListener);
    }

    @Override
    public void onBindViewHolder(LoanViewHolder holder, int position) {
        // Only reached when getItemCount is above zero, since RecyclerView binds only positions
        // below the count, so a null list is never used here.
        holder.bind(loanArrayList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Returning zero for a null list makes RecyclerView ask for no rows.
        return loanArrayList == null ? 0 : loanArrayList.size();
    }
}
