/*
 * Adapter on YiChengBaseAdapter that inflates euipment_yangan_item for each row and fills it with
 * fixed text: a device label and a constant MAC line. The row's data item is not read. The bean
 * given to the second constructor is only stored, and onInitView does not read it.
 */
package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.base.YiChengBaseAdapter;
import onecity.ocecar.com.onecity_ecar.model.bean.YanGanHongWaiSubmitBean;

/**
 * Description:烟感红外
 */

public class EuipmentAdapter extends YiChengBaseAdapter<YanGanHongWaiSubmitBean> {


    YanGanHongWaiSubmitBean yanGanHongWaiSubmitBean;

    public EuipmentAdapter(Context context) {
        super(context);
    }

    public EuipmentAdapter(Context context, YanGanHongWaiSubmitBean yanGanHongWaiSubmitBean) {
        super(context);

        this.yanGanHongWaiSubmitBean = yanGanHongWaiSubmitBean;
    }

    public EuipmentAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public int getContentView() {
        return R.layout.euipment_yangan_item;
    }

    @Override
    public void onInitView(View convertView, int position) {
        TextView tvnickname = get(convertView, R.id.tv_euipment);
        TextView tvmac = get(convertView, R.id.tv_euipment_mac);
        tvnickname.setText("设备：红外");
        // Concatenates to the text "mac:1111111" on every row.
        tvmac.setText("mac:" + 1111111 + "");
    }
}
