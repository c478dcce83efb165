/*
 * Feeds a ListView with the BucklesBean items passed in. Each row shows the nickname, a 物/人 label
 * picked by the item's type, and its level in an ElectricityView, on a background that alternates
 * by row parity. Rows reuse a ViewHolder kept in the view's tag. Each row's two buttons open the
 * nickname editor (with nickname, MAC and type) or the disconnect screen (with the MAC under
 * "mac_address").
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.AllDeviceBean;
import onecity.ocecar.com.onecity_ecar.view.activity.ChangeOneCityCardNickNameActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.DisconnectBiBeiActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.ElectricityView;

public class DeviceAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so findViewById runs for them only when a row is first
     * inflated.
     */
    private class ViewHolder {
        TextView tvNickName;
        TextView tvDropLocation;
        ElectricityView BiBeiElec;
        RelativeLayout rlChangeBiBeiNickName;
        RelativeLayout rlDisConnBiBei;
    }

    List<AllDeviceBean.DataBean.BucklesBean> mList;
    Context mContext;
    /**
     * Indexed by getType(): 0 shows 物 and 1 shows 人. Any other value throws
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String type[] = {"物", "人"};

    public DeviceAdapter(List<AllDeviceBean.DataBean.BucklesBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null or empty list both give 0 rows, so getView is never asked for a row.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when there is no list; an out-of-range position still throws from get.
        if (mList != null) {
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.device_listview, null);
            holder.tvNickName = convertView.findViewById(R.id.device_listview_tv_nickname);
            holder.tvDropLocation = convertView.findViewById(R.id.device_listview_tv_droplocation);
            holder.BiBeiElec = convertView.findViewById(R.id.device_listview_iv_electricity);
            holder.rlChangeBiBeiNickName = convertView.findViewById(R.id.device_listvie_rl_bibei_change_bickname);
            holder.rlDisConnBiBei = convertView.findViewById(R.id.device_listvie_rl_bibei_disconnect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Even rows get device_background1 and odd rows device_background2, for example position 3
        // gets background2. Both branches set it because a recycled view keeps the previous row's
        // background.
        if (position % 2 == 0){
           convertView.findViewById(R.id.device_listview_ll).setBackgroundResource(R.mipmap.device_background1);
        }else {
            convertView.findViewById(R.id.device_listview_ll).setBackgroundResource(R.mipmap.device_background2);
        }

        Log.i("map", "position:" + position);
        // Declared final so the listeners below capture this row's item. Listeners are replaced on
        // every bind, so a recycled row never acts on its old item.
        final AllDeviceBean.DataBean.BucklesBean bucklesBean = mList.get(position);
        holder.tvNickName.setText(bucklesBean.getNickName());
        holder.tvDropLocation.setText(type[bucklesBean.getType()]);
        holder.BiBeiElec.setElec(bucklesBean.getLevel());
        holder.rlChangeBiBeiNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //改昵称
                Intent i = new Intent(mContext, ChangeOneCityCardNickNameActivity.class);
                i.putExtra("nickname",bucklesBean.getNickName());
                i.putExtra("mac",bucklesBean.getMac());
                Log.i("change:","type11:"+bucklesBean.getType());
                // Passes the raw number used to index the label array, not the label text.
                i.putExtra("type",bucklesBean.getType());
                mContext.startActivity(i);
            }
        });
        holder.rlDisConnBiBei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //断开比北
                Intent i = new Intent(mContext,DisconnectBiBeiActivity.class);
                i.putExtra("mac_address",bucklesBean.getMac());
                mContext.startActivity(i);
            }
        });
        return convertView;
    }
}
