/*
 * Backs a list widget with an in-memory list of ErrorSolution objects: getCount and getItem read
 * that list directly, and getView fills either a recycled row or a newly inflated one with the
 * solution's text.
 */
package com.lannedor.mbank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lannedor.mbank.R;
import com.lannedor.mbank.databaseModel.ErrorSolution;
import com.lannedor.mbank.view.CustomTextView;

import java.util.List;

/**
 * Lists the suggested solutions for an error, one description per row, like CauseListAdapter.
 */
public class SolutionListAdapter extends BaseAdapter {

    private Context context;
    private List<ErrorSolution> solutions;

    public SolutionListAdapter(Context context, List<ErrorSolution> solutions) {
        this.context = context;
        this.solutions = solutions;
    }

    @Override
    public int getCount() {
        return solutions.size();
    }

    @Override
    public Object getItem(int i) {
        return solutions.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids follow the order of the stored list and are not
        // tied to any particular solution.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row skips inflation, but its text is still set on every call, so a reused row
        // never keeps an older solution's description.
        if (view == null)
            view = View.inflate(context, R.layout.error_list_item, null);
        ((CustomTextView) view.findViewById(R.id.error_list_item_text_view)).setText(solutions.get(i).getDescription());
        return view;
    }
}
