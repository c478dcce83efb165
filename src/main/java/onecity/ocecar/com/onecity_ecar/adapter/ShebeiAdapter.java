/*
 * Binds each entry of the list held by a GetYgInfoBean to a row inflated from the shebei_item
 * layout, showing the entry's nickname and property address. getView inflates a row only when no
 * recycled view is passed in, and stores a VHolder in that view's tag. initVH then fills the
 * holder's text views for the current position. Count and items are read through getValue() on
 * every call, so the bean's list is the live data source.
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.GetYgInfoBean;

public class ShebeiAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    GetYgInfoBean getYgInfoBean;
    public class  VHolder{
        private TextView shebeinicke;
        private TextView shebeiAddress;
        public VHolder(View view) {
             shebeiAddress=view.findViewById(R.id.shebei_address);
            shebeinicke=view.findViewById(R.id.shebeinicke);

        }
    }
    public ShebeiAdapter(Context context) {
    }

    public ShebeiAdapter(Context context, GetYgInfoBean getYgInfoBean) {
        this.getYgInfoBean = getYgInfoBean;
        layoutInflater=LayoutInflater.from(context);
        // getValue() is read here, so the bean passed in must already hold its list; the size is
        // only written to the debug log.
        DebugerUtils.debug("size------>>>>>>>>>>>>"+getYgInfoBean.getValue().size());
    }

    @Override
    public int getCount() {
        return getYgInfoBean.getValue().size();
    }

    @Override
    public Object getItem(int position) {
        return getYgInfoBean.getValue().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.shebei_item, parent, false);
            convertView.setTag(new VHolder(convertView));
        }
        initVH((VHolder) convertView.getTag(), position);
        return convertView;
    }
    private  void initVH(VHolder holder,int position){
        holder.shebeinicke.setText(getYgInfoBean.getValue().get(position).getNickName());
        holder.shebeiAddress.setText(getYgInfoBean.getValue().get(position).getPropertyAddress());

    }
}
