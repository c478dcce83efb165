/*
 * Base for list adapters over a list of items: getView inflates the subclass's row layout only
 * when no recycled row is offered, then lets onInitView fill that row for the position.
 */
package onecity.ocecar.com.onecity_ecar.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter base: subclasses name the row layout in getContentView() and fill a row in
 * onInitView(); get() looks up a view of the row.
 */
public abstract class YiChengBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /**
     * Held by reference, not copied; after changing it, call notifyDataSetChanged.
     */
    protected List<T> mData;

    public YiChengBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public YiChengBaseAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public abstract int getContentView();

    public abstract void onInitView(View convertView, int position);

    public <V extends View> V get(View convertView, int id) {
        return convertView.findViewById(id);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the layout's root parameters without
            // adding the row; the list attaches it.
            convertView = LayoutInflater.from(mContext).inflate(getContentView(), parent, false);
        }
        // Runs for recycled rows too, so onInitView must set every view it touches or the previous
        // row's content shows through.
        onInitView(convertView, position);
        return convertView;
    }
}
