/*
 * Auto-advances a pager of views. start() posts a Runnable on a Handler bound to the constructing
 * thread's looper; each run moves to the page after current and reposts itself, and stop() removes
 * it. current changes only through onPageSelected, so this object must also be registered as the
 * pager's page-change listener for the loop to follow swipes.
 */
package onecity.ocecar.com.onecity_ecar.adapter.base;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.adapter.GuideAdapter;

/**
 * Pager of views that, once started, turns to the next page every few seconds and wraps from the
 * last page to the first.
 */
public class LoopViewPagerAdapter extends GuideAdapter implements ViewPager.OnPageChangeListener {

    private static final long INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler();
    private int current;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Wraps by modulo: with 3 pages and current 2, (2 + 1) % 3 gives page 0.
            viewPager.setCurrentItem((current + 1) % views.size());
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LoopViewPagerAdapter(ViewPager viewPager, List<View> views) {
        super(views);
        this.viewPager = viewPager;
    }

    public void start() {
        // running stops a second post that would double the speed; with one page or none nothing
        // is posted, which also keeps the modulo off zero.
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
