/*
 * Lists the stops of one recorded track as pull-to-refresh pages. The serialized HisTrackMarkBean
 * from the Intent supplies the device mac and the day, taken from the first 8 characters of the
 * first record's ts. Every record with a non-empty address becomes a row labelled from ts
 * characters 8–11. Refresh and load-more gestures post delayed messages to handler, which asks
 * APIUtils for a page of 20. The answers return through RefreshResponse and MoreResponse, which
 * rebuild or extend the shared list and notify the adapter. A header strip above the list holds a
 * back button and a view pager.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.HistoryTrackAdpter;
import onecity.ocecar.com.onecity_ecar.adapter.base.LoopViewPagerAdapter;
import onecity.ocecar.com.onecity_ecar.model.bean.HisTrackMarkBean;
import onecity.ocecar.com.onecity_ecar.model.bean.HistoryBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;

public class Main3Activity extends AppCompatActivity implements OnRefreshListener, OnLoadMoreListener, APIUtils.HistoryDataPager {
    private SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private ViewPager viewPager;
    private LoopViewPagerAdapter mPagerAdapter;
    private ViewGroup indicators;
    HistoryTrackAdpter historyTrackAdpter;
    HisTrackMarkBean hisTrackMarkBean;
    boolean isRefreshing = false;//正在刷新
    String mac;
    String time;
    ImageView imgback;

    /**
     * Backing list handed to historyTrackAdpter. Every change to it is followed by
     * notifyDataSetChanged so the ListView stays in step.
     */
    ArrayList<HistoryBean> list = new ArrayList();


    public void addData() {
        for (int i = 30; i < 55; i++) {
        }
    }

    /**
     * Page 1 is the first page. Refresh resets it to 1, and load-more increments it before each
     * request, so the first load-more asks for page 2, then 3, and so on.
     */
    int page = 1;//当前页码
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 is refresh and what 2 is load-more, matching onRefresh and onLoadMore. The
            // indicator is cleared right after the request call; rows are replaced or added later
            // in RefreshResponse or MoreResponse.
            switch (msg.what) {
                case 1:
                    DebugerUtils.debug("-------------------刷新请求-----------");
                    page = 1;
                    APIUtils.getInstance(Main3Activity.this).getHistoryDate(mac, time, "1", "20");
                    Toast.makeText(Main3Activity.this, "刷新结束", Toast.LENGTH_SHORT).show();
                    swipeToLoadLayout.setRefreshing(false);
                    historyTrackAdpter.notifyDataSetChanged();
                    break;
                case 2:
                    page = page + 1;
                    APIUtils.getInstance(Main3Activity.this).getHistoryDate(mac, time, page + "", "20");
                    DebugerUtils.debug("-------------------加载更多-----------" + page);
                    Toast.makeText(Main3Activity.this, "加载结束", Toast.LENGTH_SHORT).show();
                    swipeToLoadLayout.setLoadingMore(false);
                    historyTrackAdpter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        initEnvent();
    }

    private void initEnvent() {
        // Precondition: the caller must pass this extra with at least one value, because mac and
        // time are read from element 0 right below.
        hisTrackMarkBean = (HisTrackMarkBean) getIntent().getSerializableExtra("HistRackBean");
        APIUtils.getInstance(this).setHistoryDataPager(this);
        mac = hisTrackMarkBean.getValue().get(0).getDcMac();
        time = hisTrackMarkBean.getValue().get(0).getTs().substring(0, 8);
        DebugerUtils.debug("------------------------" + mac + "yime" + time);
        for (int i = 0; i < hisTrackMarkBean.getValue().size(); i++) {
            // Label example: a ts whose characters 8–11 are "1430" gives "14:30". Every ts must
            // have at least 12 characters, or substring throws.
            String time = hisTrackMarkBean.getValue().get(i).getTs().substring(8, 10) + ":" + hisTrackMarkBean.getValue().get(i).getTs().substring(10, 12);
            DebugerUtils.debug("----------list-add----" + hisTrackMarkBean.getValue().get(i).getAddr());
            // Records with an empty address are dropped, so the row count can be smaller than the
            // number of values.
            if (!"".equals(hisTrackMarkBean.getValue().get(i).getAddr())) {
                list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(i).getAddr()));
                DebugerUtils.debug("----------   DebugerUtils-----" + hisTrackMarkBean.getValue().get(i).getAddr());
            }
        }
        DebugerUtils.debug("----------list-----" + list.size() + "----" + (list.size() > 0 ? list.get(0).getAddress() : ""));

        historyTrackAdpter = new HistoryTrackAdpter(this, list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The strip carries the back button, the pager and the indicators, and it becomes the list
        // header.
        View strip = inflater.inflate(R.layout.layout_viewpager, listView, false);

        swipeToLoadLayout = findViewById(R.id.swipeToLoadLayout);
        imgback = strip.findViewById(R.id.back_history);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView = findViewById(R.id.swipe_target);
        viewPager = strip.findViewById(R.id.viewPager);
        indicators = strip.findViewById(R.id.indicators);
        viewPager.addOnPageChangeListener(mPagerAdapter);
        // The header is added before setAdapter; on older Android versions a ListView only accepts
        // headers before its adapter is set.
        listView.addHeaderView(strip);
        listView.setAdapter(historyTrackAdpter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more starts only when scrolling has stopped with the last row visible and
                // the list unable to move further down, which switches the layout into its
                // loading-more state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        view.getLastVisiblePosition() == (view.getCount() - 1) &&
                        !ViewCompat.canScrollVertically(view, 1)) {
                    swipeToLoadLayout.setLoadingMore(true);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pager auto-play runs only while the first position, the header strip, is at the
                // top. The null checks let this run when no pager adapter has been set.
                if (firstVisibleItem == 0) {
                    if (mPagerAdapter != null) {
                        mPagerAdapter.start();
                    }
                } else {
                    if (mPagerAdapter != null) {
                        mPagerAdapter.stop();
                    }
                }

            }
        });

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);


    }

    @Override
    public void onRefresh() {
        Message message = new Message();
        message.what = 1;
        // The actual request is sent 6000 ms later by handler with what 1; onLoadMore does the
        // same with what 2.
        handler.sendMessageDelayed(message, 6000);
    }

    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.what = 2;
        handler.sendMessageDelayed(message, 6000);
    }

    /**
     * 刷新回调，i 为 1 表示已是最新数据，否则用返回的数据重建列表
     *
     * @param i
     */
    @Override
    public void RefreshResponse(int i, HisTrackMarkBean hisTrackMarkBean) {
        // An i of 1 keeps the current rows. Any other value replaces them with the returned
        // records, filtered and labelled the same way as in initEnvent.
        if (i == 1) {
            Toast.makeText(this, "已是最新数据", Toast.LENGTH_SHORT).show();
        } else {
            list.clear();
            Toast.makeText(this, "刷新成功", Toast.LENGTH_SHORT).show();

            historyTrackAdpter.isture = true;
            for (int j = 0; j < hisTrackMarkBean.getValue().size(); j++) {
                String time = hisTrackMarkBean.getValue().get(j).getTs().substring(8, 10) + ":" + hisTrackMarkBean.getValue().get(j).getTs().substring(10, 12);
                DebugerUtils.debug("----------list-----" + time);
                if (!"".equals(hisTrackMarkBean.getValue().get(j).getAddr())) {
                    list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(j).getAddr()));
                }
            }
            historyTrackAdpter.notifyDataSetChanged();
        }

    }

    /**
     * 加载更多回调
     *
     * @param i
     * @param hisTrackMarkBean
     */
    @Override
    public void MoreResponse(int i, HisTrackMarkBean hisTrackMarkBean) {
        // Returned rows are appended after the existing ones whatever i is. Empty addresses are
        // skipped the same way as in a refresh.
        Toast.makeText(this, "加载成功", Toast.LENGTH_SHORT).show();
        for (int j = 0; j < hisTrackMarkBean.getValue().size(); j++) {
            String time = hisTrackMarkBean.getValue().get(j).getTs().substring(8, 10) + ":" + hisTrackMarkBean.getValue().get(j).getTs().substring(10, 12);
            DebugerUtils.debug("----------list---1--" + hisTrackMarkBean.getValue().get(j).getTs().substring(8, 10));
            DebugerUtils.debug("----------list-2----" + hisTrackMarkBean.getValue().get(j).getTs().substring(10, 12));
            if (!"".equals(hisTrackMarkBean.getValue().get(j).getAddr())) {
                list.add(new HistoryBean(time, hisTrackMarkBean.getValue().get(j).getAddr()));

            }
        }
        historyTrackAdpter.isture = true;
        historyTrackAdpter.notifyDataSetChanged();
    }
}
