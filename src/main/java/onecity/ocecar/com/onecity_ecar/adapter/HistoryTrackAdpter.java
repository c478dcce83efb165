/*
 * Lists HistoryBean entries in a ListView, one history_item row each, showing the address and time
 * text. Rows alternate between the _50 and _100 colour pairs by position parity. getView inflates
 * a row only when none is recycled and keeps its views in a MyViewHolder tag. initView then binds
 * the item at that position.
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.HistoryBean;

public class HistoryTrackAdpter extends BaseAdapter {
    private Context mContext;
    List<HistoryBean> mTs;
    private LayoutInflater mLayoutInflater;
    int size = 0;
    public boolean isture = true;

    public HistoryTrackAdpter(Context context, List<HistoryBean> ts) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mTs = ts;

    }

    /**
     * Swaps the list and calls notifyDataSetChanged so the ListView re-queries the count and rows.
     */
    private void setTs(List<HistoryBean> ts) {
        this.mTs = ts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // A null list makes this throw NullPointerException, whereas getItem returns null for a
        // null or empty list.
        return mTs.size();
    }

    @Override
    public Object getItem(int position) {

        return mTs != null && mTs.size() > 0 ? mTs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row to it; the ListView attaches it itself.
            convertView = mLayoutInflater.inflate(R.layout.history_item, parent, false);
            MyViewHolder holder = new MyViewHolder(convertView);
            convertView.setTag(holder);
        }
        initView((MyViewHolder) convertView.getTag(), position);

        return convertView;

    }

    class MyViewHolder {
        private TextView mHistoryTime;
        private ImageView imageView;
        private TextView mHistoryAddress;

        public MyViewHolder(View view) {
            mHistoryTime = view.findViewById(R.id.history_time);
            imageView = view.findViewById(R.id.history_title);
            mHistoryAddress = view.findViewById(R.id.history_address);
        }
    }

    private void initView(MyViewHolder holder, final int position) {
        // Both branches set colours and text, since a recycled row must lose the previous row's
        // values. Only the colour pair differs: position 4 gives 0 and the _50 pair, position 5
        // gives the _100 pair.
        int i = position % 2;
        if (i == 0) {
            holder.mHistoryAddress.setBackgroundResource(R.color.history_address_50);
            holder.mHistoryTime.setBackgroundResource(R.color.history_time_50);
            // Appending "" turns the address into a String whatever its type, so a null address
            // shows as the text null.
            holder.mHistoryAddress.setText(mTs.get(position).getAddress() + "");
            holder.mHistoryTime.setText(mTs.get(position).getTime());
        } else {
            holder.mHistoryAddress.setBackgroundResource(R.color.history_address_100);
            holder.mHistoryTime.setBackgroundResource(R.color.history_time_100);
            holder.mHistoryAddress.setText(mTs.get(position).getAddress() + "");
            holder.mHistoryTime.setText(mTs.get(position).getTime());
        }

    }
}
