/*
 * Supplies the danger_list layout id to YiChengBaseAdapter and binds rows by finding their text
 * views with get and their DangerMessageBean with getItem. onInitView always routes binding to
 * newTest, so oldTest runs only when called directly.
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.base.YiChengBaseAdapter;
import onecity.ocecar.com.onecity_ecar.model.bean.DangerMessageBean;

/**
 * List adapter for DangerMessageBean rows, inflated from danger_list through getContentView.
 */
public class DangerAdapter extends YiChengBaseAdapter<DangerMessageBean> {
    public DangerAdapter(Context context) {
        super(context);
    }

    /**
     * The list goes straight to the base adapter; this class keeps no copy of its own.
     */
    public DangerAdapter(Context context, List<DangerMessageBean> data) {
        super(context, data);
    }

    @Override
    public int getContentView() {
        return R.layout.danger_list;
    }

    @Override
    public void onInitView(View convertView, int position) {

        // Each row is bound through newTest, which looks up the type, address and time views of
        // the row.
        newTest(convertView, position);
    }

    /**
     * Reads only danger_list_tv, the same view newTest treats as the address field.
     */
    public void oldTest(View convertView, int position) {
        TextView bleId = get(convertView, R.id.danger_list_tv);
        DangerMessageBean item = getItem(position);

    }

    /**
     * The position must be a valid index for getItem.
     */
    public void newTest(View convertView, int position) {
        TextView deviceType = get(convertView, R.id.danger_tv_device_type);
        TextView address = get(convertView, R.id.danger_list_tv);
        TextView time = get(convertView, R.id.danger_list_tv_showtime);
        DangerMessageBean item = getItem(position);
    }
}
