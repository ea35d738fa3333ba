/*
 * Stand-in for toptoche's SearchableSpinner (not on Maven Central): a spinner that, when tapped,
 * opens a dialog listing its adapter's items with a search box that filters them; picking one
 * selects it in the spinner.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The dialog opens from performClick here. Toptoche's spinner instead opens its own
     * SearchableListDialog from onTouchEvent on ACTION_UP.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(context);
        search.setHint(android.R.string.search_go);
        content.addView(search);
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        // lists the items whose name holds the search text
        final Runnable filter = new Runnable() {
            @Override
            public void run() {
                // Matches the query anywhere in an item's text. The library filters through
                // ArrayAdapter's filter, which matches only at the start of the text or of one of
                // its words.
                String query = search.getText().toString().toLowerCase();
                shown.clear();
                listAdapter.clear();
                for (int i = 0; i < names.size(); i++) {
                    if (names.get(i).toLowerCase().contains(query)) {
                        shown.add(i);
                        listAdapter.add(names.get(i));
                    }
                }
            }
        };
        filter.run();
        ListView list = new ListView(context);
        list.setAdapter(listAdapter);
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(content)
                .setNegativeButton(android.R.string.cancel, null).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter.run();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelection(shown.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
