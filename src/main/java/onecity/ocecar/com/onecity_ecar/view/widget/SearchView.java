/*
 * Search box inflated from a layout holding an input field, a search button and a tips list. Every
 * text change goes to the listener as an autocomplete request, and the listener answers by handing
 * an adapter back through setTipsHintAdapter. The search key, the button and a tip tap all end in
 * search, which hides the tips before passing the text and an index to the listener.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;

/**
 * Address search box: typing asks for tips, the search key or button searches the text
 * (index -1), and tapping tip i searches that tip (index i).
 */
public class SearchView extends LinearLayout {

    public interface SearchViewListener {
        void onRefreshAutoComplete(String text);

        void onSearch(String text, int result);
    }

    private EditText etInput;
    private ListView lvTips;
    private SearchViewListener listener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.search_view_box, this);
        etInput = findViewById(R.id.search_view_et_input);
        lvTips = findViewById(R.id.search_view_lv_tips);
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires for every change, including setText from a tip tap, so the listener
                // also gets a tips request for the chosen tip just before its search.
                if (listener != null) {
                    listener.onRefreshAutoComplete(s.toString());
                }
            }
        });
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    // Other editor actions return false so the field keeps its default handling
                    // for them.
                    return false;
                }
                search(etInput.getText().toString(), -1);
                return true;
            }
        });
        findViewById(R.id.search_view_btn_search).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search(etInput.getText().toString(), -1);
            }
        });
        lvTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String tip = (String) parent.getItemAtPosition(position);
                // position is the tip's index in the adapter, which the listener can match against
                // the tips it supplied.
                etInput.setText(tip);
                search(tip, position);
            }
        });
    }

    private void search(String text, int result) {
        // The list is hidden even when no listener is set.
        lvTips.setVisibility(GONE);
        if (listener != null) {
            listener.onSearch(text, result);
        }
    }

    public void setSearchViewListener(SearchViewListener listener) {
        this.listener = listener;
    }

    public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
        lvTips.setAdapter(adapter);
        // The adapter must not be null; an empty one hides the list rather than showing an empty
        // box.
        lvTips.setVisibility(adapter.getCount() > 0 ? VISIBLE : GONE);
    }
}
