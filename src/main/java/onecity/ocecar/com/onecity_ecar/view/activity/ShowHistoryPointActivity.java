/*
 * Shows a list of time-and-address rows built from the HisTrackMarkBean passed in the launching
 * Intent, and pages more history in through APIUtils. onCreate turns each record that has a
 * non-empty address into a HistoryBean, whose time comes from characters 8–11 of the record's
 * timestamp, and hands the list to HistoryTrackAdpter. RefreshResponse later clears and refills
 * that same list, and MoreResponse appends to it. Each is followed by notifyDataSetChanged. Both
 * getHistoryDate requests use the mac and date taken from the first record, together with a page
 * number.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.HistoryTrackAdpter;
import onecity.ocecar.com.onecity_ecar.model.bean.HisTrackMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.HistoryBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;

public class ShowHistoryPointActivity extends Activity implements APIUtils.HistoryDataPager,ExpandableListView.OnGroupClickListener{

    HistoryTrackAdpter historyTrackAdpter;
    HisTrackMarkBean hisTrackMarkBean;
    ArrayList<HistoryBean> list=new ArrayList<>();
    ImageView imgback;
    String mac;
    /**
     * Holds the first eight characters of the first record's timestamp and is sent as the date
     * argument of getHistoryDate. Loop bodies declare their own local time, so they never
     * overwrite this field.
     */
    String time;
    boolean isRefreshing=false;
    /**
     * The number of the last page asked for. loadNextPage increments it before requesting, and a
     * refresh resets it to 1.
     */
    int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_history_point);
        imgback=findViewById(R.id.back_history);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowHistoryPointActivity.this.finish();
            }
        });

        // The Intent must carry a HisTrackMarkBean with at least one record, otherwise get(0)
        // below throws.
        hisTrackMarkBean=(HisTrackMarkBean)getIntent().getSerializableExtra("HistRackBean");
        // Registers this activity as the HistoryDataPager listener on the APIUtils instance.
        APIUtils.getInstance(this).setHistoryDataPager(this);
        mac=hisTrackMarkBean.getValue().get(0).getDcMac();
        time=hisTrackMarkBean.getValue().get(0).getTs().substring(0,8);
        DebugerUtils.debug("------------------------"+mac+"yime"+time);
        for(int i=0;i<hisTrackMarkBean.getValue().size();i++)
        {
            // Joins characters 8–9 and 10–11 of the timestamp with a colon. For example, "14" and
            // "30" give "14:30". A timestamp shorter than 12 characters throws here.
            String time=hisTrackMarkBean.getValue().get(i).getTs().substring(8,10)+":"+hisTrackMarkBean.getValue().get(i).getTs().substring(10,12);
            DebugerUtils.debug("----------list-add----"+hisTrackMarkBean.getValue().get(i).getAddr());
            // Records with an empty address are left out, so the list can be shorter than
            // getValue().
            if(!"".equals(hisTrackMarkBean.getValue().get(i).getAddr())) {
                list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(i).getAddr()));
                DebugerUtils.debug("----------   DebugerUtils-----"+hisTrackMarkBean.getValue().get(i).getAddr());
            }
        }
        DebugerUtils.debug("----------list-----"+list.size()+"----"+(list.size()>0?list.get(0).getAddress():""));

        // This list object is the one the response callbacks later clear or append to before
        // calling notifyDataSetChanged.
        historyTrackAdpter=new HistoryTrackAdpter(this,list);
        ((ListView)findViewById(R.id.history_list)).setAdapter(historyTrackAdpter);


    }
    private void loadNextPage() {
        page++;
        // The page size is fixed at 20. Because page was incremented first, the first call after
        // onCreate asks for page 2.
        APIUtils.getInstance(this).getHistoryDate(mac,time,page+"","20");
        DebugerUtils.debug("-------------------加载更多-----------"+page);

    }
    private void refreshOnlineStatus(boolean result) {
        DebugerUtils.debug("-------------------刷新请求-----------");
        page=1;
        // Always asks for page 1 with size 20, matching the reset of page above.
        APIUtils.getInstance(this).getHistoryDate(mac,time,"1","20");
    }


    @Override
    public void RefreshResponse(int result, HisTrackMarkBean hisTrackMarkBean) {
        // A result of 1 only shows a toast and keeps the current rows. Any other value replaces
        // every row with the new records.
        if(result==1){
            Toast.makeText(this, "已是最新数据", Toast.LENGTH_SHORT).show();
        }else{
          list.clear();
            Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT).show();
            historyTrackAdpter.isture=true;
            for(int i=0;i<hisTrackMarkBean.getValue().size();i++)
            {
                String time=hisTrackMarkBean.getValue().get(i).getTs().substring(8,10)+":"+hisTrackMarkBean.getValue().get(i).getTs().substring(10,12);
                DebugerUtils.debug("----------list-----"+time);
                if(!"".equals(hisTrackMarkBean.getValue().get(i).getAddr())) {
                    list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(i).getAddr()));
                }
            }

            historyTrackAdpter.notifyDataSetChanged();
        }

    }

    @Override
    public void MoreResponse(int result, HisTrackMarkBean hisTrackMarkBean) {
        // Ignores result and appends the new page's records after the existing rows, skipping
        // empty addresses as onCreate does.
        Toast.makeText(this, "加载成功", Toast.LENGTH_SHORT).show();

        for(int i=0;i<hisTrackMarkBean.getValue().size();i++)
        {

            String time=hisTrackMarkBean.getValue().get(i).getTs().substring(8,10)+":"+hisTrackMarkBean.getValue().get(i).getTs().substring(10,12);
            DebugerUtils.debug("----------list---1--"+hisTrackMarkBean.getValue().get(i).getTs().substring(8,10));
            DebugerUtils.debug("----------list-2----"+hisTrackMarkBean.getValue().get(i).getTs().substring(10,12));
            if(!"".equals(hisTrackMarkBean.getValue().get(i).getAddr())) {
                list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(i).getAddr()));
            }
        }
        // Both response paths set the adapter's isture flag before notifying it.
        historyTrackAdpter.isture=true;
        historyTrackAdpter.notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the click to the list's default handling.
        return false;
    }
}
