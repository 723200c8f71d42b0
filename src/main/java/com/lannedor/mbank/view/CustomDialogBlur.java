/*
 * A dialog fragment that lists the destination types. It reads every DestinationTypeDescription,
 * wraps each in a DestinationTypeChooserItem and sorts them. It shows the name and the unescaped
 * description of each in a list. A tap sends the position and the same sorted list to the target
 * fragment through onActivityResult, then closes the dialog. The caller must set a target fragment
 * and request code for the choice to arrive.
 */
package com.lannedor.mbank.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lannedor.mbank.R;
import com.lannedor.mbank.adapter.DestinationTypeChooserItem;
import com.lannedor.mbank.databaseModel.DestinationTypeDescription;
import com.lannedor.mbank.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Chooser of the transfer destination type over a dimmed page. It lists every stored
 * DestinationTypeDescription in destination order and returns the tapped one to the target
 * fragment: onActivityResult(1, 1, data) with "item" (the index) and "list" (the items shown).
 */
public class CustomDialogBlur extends DialogFragment {
    private static final int RESULT_CODE = 1;

    public static CustomDialogBlur newInstance() {
        return new CustomDialogBlur();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which happens after this method
        // returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the inflated layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_dialog_blur, container, false);
        final ArrayList<DestinationTypeChooserItem> items = new ArrayList<>();
        for (DestinationTypeDescription destination : DestinationTypeDescription.listAll(DestinationTypeDescription.class))
            items.add(new DestinationTypeChooserItem(destination, true));
        Collections.sort(items);

        ListView listView = (ListView) rootView.findViewById(R.id.destination_type_list_view);
        // ArrayAdapter needs the name view's id to bind the item's text; the override below then
        // replaces that text with the destination's name.
        listView.setAdapter(new ArrayAdapter<DestinationTypeChooserItem>(getActivity(), R.layout.destination_type_item, R.id.destination_type_name_text_view, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                DestinationTypeDescription destination = getItem(position).getDestination();
                ((CustomTextView) view.findViewById(R.id.destination_type_name_text_view)).setText(destination.getDestinationTypeName());
                ((CustomTextView) view.findViewById(R.id.destination_type_description_text_view)).setText(StringUtil.unescape(destination.getDestinationTypeDescription()));
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a target fragment the tap only dismisses the dialog.
                if (getTargetFragment() != null) {
                    Intent data = new Intent();
                    data.putExtra("item", position);
                    // The list sent is the very list shown, so the receiver reads the index
                    // against the same sorted order.
                    data.putParcelableArrayListExtra("list", items);
                    getTargetFragment().onActivityResult(getTargetRequestCode(), RESULT_CODE, data);
                }
                dismiss();
            }
        });
        return rootView;
    }
}
