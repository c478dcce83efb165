/*
 * Horizontal progress bar made of two stacked images: a background track and a foreground fill.
 * onMeasure records the track's width, and setProgress sizes the fill's width to that share of the
 * track before requesting a relayout.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import onecity.ocecar.com.onecity_ecar.R;

public class UpdateDownLoadProgress extends FrameLayout{
    ImageView progressBg;
    ImageView progressIv;
    Context mContext;

    public UpdateDownLoadProgress(Context context, AttributeSet attrs){
        super(context,attrs);
        mContext=context;
        // The layout is inflated without a parent and then added, so it becomes this frame's only
        // child.
        View view = inflate(context,R.layout.updatedownload_framelayout,null);
        addView(view);
        progressIv = view.findViewById(R.id.updatedownload_progressbar_progress);
        progressBg = view.findViewById(R.id.updatedownload_progressbar_bg);



    }
    public UpdateDownLoadProgress(Context context) {

        this(context,null);

    }

    private int progressMax=100;
    private boolean isMeasuere=false;
    int bgWidth;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth gives the last laid-out width, so the first measure pass may record 0.
        bgWidth = progressBg.getWidth();
        isMeasuere = true;

    }

    public void setProgress(int progress){
        // The fill changes only after a measure and only below 100. For example, bgWidth 400 and
        // progress 25 give 0.25, so the fill is 100 px; at 100 or more it keeps its last width.
        if(isMeasuere&&progress<progressMax){
            float i = (float)progress/progressMax;
            int i1 = (int)(bgWidth*i);
            Log.i("map","i:"+i+",i1:"+i1);
            progressIv.getLayoutParams().width=i1;
        }
        progressIv.requestLayout();
        progressIv.invalidate();
        progressIv.postInvalidate();
        progressBg.postInvalidate();
        progressBg.invalidate();

        Log.i("map","width:"+progressIv.getLayoutParams().width);
    }
}
