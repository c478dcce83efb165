package onecity.ocecar.com.onecity_ecar.adapter.base;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager of views that, once started, turns to the next page every few seconds and wraps from the
 * last page to the first.
 */
public class LoopViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final long INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final List<View> views;
    private final Handler handler = new Handler();
    private int current;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem((current + 1) % views.size());
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopViewPagerAdapter(ViewPager viewPager, List<View> views) {
        this.viewPager = viewPager;
        this.views = views;
    }

    public void start() {
        if (!running && views.size() > 1) {
            running = true;
            handler.postDelayed(next, INTERVAL_MS);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(next);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
