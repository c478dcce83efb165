/*
 * Shows a first-run guide of three full-screen images in a ViewPager. A row of indicator dots sits
 * below, a selected dot slides across them as the user swipes, and a start button appears on the
 * last page. init must call initView, then initDatas, then initEvent, because initDatas fills
 * mlist and the dot row that initEvent passes to the adapter and measures. The dot spacing is
 * measured once after layout and reused by the page listener on every scroll. The start button
 * stores has_guide in SaveUtil, then opens MainMapActivity if a saved userName exists, or
 * LoginActivity otherwise.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.GuideAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

    ViewPager splashViewPager;
    LinearLayout guidePointContainer;
    View pointSelected;
    Button startGo;
    List<ImageView> mlist;
    /**
     * One page and one dot are built for each entry, so adding an image here adds both.
     */
    int guidepic[]={R.mipmap.guide1,R.mipmap.guide2,R.mipmap.guide3};
    GuideAdapter guideAdapter;
    /**
     * Pixel distance between the left edges of two neighbouring dots; it stays 0 until the first
     * layout pass sets it.
     */
    private int pointContainerSpace;

    @Override
    protected void init() {
        initView();
        initDatas();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this,R.layout.guideactivity,null);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initEvent() {
        guideAdapter = new GuideAdapter(mlist);
        splashViewPager.setAdapter(guideAdapter);
        splashViewPager.addOnPageChangeListener(new PageChangeListener());
        // Views have no positions until they are laid out, so the spacing is read in a global
        // layout callback; reading child 1 needs at least two dots.
        pointSelected.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pointContainerSpace = guidePointContainer.getChildAt(1).getLeft() - guidePointContainer.getChildAt(0).getLeft();
                // Removing the listener after its first call means the spacing is measured only
                // once.
                pointSelected.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        startGo.setOnClickListener(this);
    }



    private void initDatas() {
        mlist = new ArrayList<>();
        for (int i = 0; i < guidepic.length; i++) {
            ImageView iv=new ImageView(this);
            iv.setImageResource(guidepic[i]);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mlist.add(iv);
            View point=new View(this);
            point.setBackgroundResource(R.drawable.guide_point_normal);
            // Each dot is 10 dp square, and every dot after the first gets a 10 dp left margin, so
            // neighbouring left edges are 20 dp apart.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(Utils.getInstance(this).dp2px(10),Utils.getInstance(this).dp2px(10));
            if(i!=0){
                params.leftMargin=Utils.getInstance(this).dp2px(10);
            }
            guidePointContainer.addView(point,params);
        }
    }

    private void initView() {
        splashViewPager= findViewById(R.id.splash_viewpager);
        guidePointContainer= findViewById(R.id.guide_point_container);
        pointSelected=findViewById(R.id.guide_point_selected);
        startGo= findViewById(R.id.guide_btn_start);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.guide_btn_start:
                startGoLogin();

                break;
        }
    }

    private void startGoLogin() {

        String phoneNumber =SaveUtil.getInstance(this).getString("userName");
        //存储是否已经引导过
        SaveUtil.getInstance(this).putBoolean("has_guide",true);
        // A null or empty saved userName counts as never having logged in.
        if(phoneNumber!=null && !phoneNumber.equals("")){//已经登录过
            Log.i("asia","phoneNumber:"+phoneNumber);
            Intent i1=new Intent(this,MainMapActivity.class);
            startActivity(i1);
            finish();
        }else {
            Intent i=new Intent(this,LoginActivity.class);
            startActivity(i);
            finish();
        }
    }


    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * @param position             当前页面，及你点击滑动的页面
         * @param positionOffset       当前页面偏移的百分比
         * @param positionOffsetPixels 当前页面偏移的像素位置
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Whole pages times the spacing, plus the rounded share of the current swipe. For
            // example, spacing 60 px, position 1 and offset 0.5 give 30 + 60 = 90 px.
            int leftMargin = (int) (pointContainerSpace * positionOffset + 0.5f) + pointContainerSpace * position;
            //定义布局参数,这里用的是相对布局
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointSelected.getLayoutParams();
            // The cast above holds only while pointSelected's parent is a RelativeLayout.
            params.leftMargin = leftMargin;//设置左margin值
            pointSelected.setLayoutParams(params);//重新给小红点设置布局参数
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * 当页面选中的时候
         */
        @Override
        public void onPageSelected(int position) {
            // Only the last index shows the button, and swiping back to an earlier page hides it
            // again.
            if (mlist.size() - 1 == position) {
                startGo.setVisibility(View.VISIBLE); //如果是最后一个页面展示，GO按钮就显示
            } else {
                startGo.setVisibility(View.GONE);

            }
        }
    }

}
