package ir.mirrajabi.searchdialog.core;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the search dialog library's dialog: a text field over a list of the items'
 * titles, narrowed as the user types to the titles that contain the text in any case. A tapped
 * item goes to the SearchResultListener. The filter argument is not used.
 */
public class BaseSearchDialogCompat<T extends Searchable> extends AppCompatDialog {
    private final ArrayList<T> mItems;
    private final ArrayList<T> mShownItems = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;

    public BaseSearchDialogCompat(Context context, String title, String searchHint, Filter filter,
                                  ArrayList<T> items, final SearchResultListener<T> listener) {
        super(context);
        setTitle(title);
        mItems = items;
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        EditText searchBox = new EditText(context);
        searchBox.setHint(searchHint);
        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                narrow(s.toString());
            }
        });
        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelected(BaseSearchDialogCompat.this, mShownItems.get(position), position);
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(searchBox);
        layout.addView(listView);
        setContentView(layout);
        narrow("");
    }

    /**
     * The list is narrowed at once, on the UI thread, on every change of text. An
     * android.widget.Filter, which the library takes, does its filtering on a worker thread and
     * publishes the results later.
     */
    private void narrow(String text) {
        String query = text.toLowerCase(Locale.ROOT);
        mShownItems.clear();
        mAdapter.clear();
        for (T item : mItems) {
            if (item.getTitle() != null && item.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                mShownItems.add(item);
                mAdapter.add(item.getTitle());
            }
        }
    }
}
