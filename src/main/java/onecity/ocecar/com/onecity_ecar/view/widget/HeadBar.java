/*
 * Builds a title bar from XML attributes by inflating the headbar layout into itself, setting the
 * title and choosing which left and right controls show. Without the save attribute only the back
 * icon shows. With it, the right text shows, and headShowLeftIcon picks either an icon or a text
 * on the left. Taps go out through two listener interfaces: the back icon calls
 * HeadBarBackListener, while the left text and the right text call cancel and save on
 * HeadHasSaveListener. setHasSave and setLeftTv redo these choices at run time.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;

public class HeadBar extends RelativeLayout {

    Context mContext;
    String rightTv;

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    private Boolean hasSave = false;

    /**
     * Kept after construction because setHasSave reads headShowLeftIcon from it again on each
     * call.
     */
    TypedArray typedArray;
    HeadBarBackListener listenr;
    HeadHasSaveListener hasSaveListener;
    TextView tvTitle;
    ImageView ivBack;
    TextView tvSave;
    TextView tvBack;

    public void setBackListenr(HeadBarBackListener listenr) {
        this.listenr = listenr;
    }

    public void setHasSaveListener(HeadHasSaveListener hasSaveListener) {
        this.hasSaveListener = hasSaveListener;
    }

    public HeadBar(Context context) {
        this(context, null);
    }

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeadBar);
        String title = typedArray.getString(R.styleable.HeadBar_headTitle);
        mContext = context;
        hasSave = typedArray.getBoolean(R.styleable.HeadBar_headHasSave, false);
        rightTv = typedArray.getString(R.styleable.HeadBar_headRightText);
        View view = LayoutInflater.from(context).inflate(R.layout.headbar, this);
        tvTitle = view.findViewById(R.id.headbar_title);
        tvTitle.setText(title);
        ivBack = view.findViewById(R.id.headbar_back);
        tvBack = view.findViewById(R.id.tv_headbar_back);
        tvSave = view.findViewById(R.id.tv_headbar_save);
        // Example: headHasSave true and headShowLeftIcon false give the left text plus the right
        // text, with the back icon gone.
        if (!hasSave) {
            ivBack.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
        } else {

            // Without headRightText the right text keeps whatever the layout gives it.
            if (rightTv != null) {
                tvSave.setText(rightTv);
            }
            boolean hasLeftIv = typedArray.getBoolean(R.styleable.HeadBar_headShowLeftIcon, false);
            Log.i("map", hasLeftIv + "hassss");
            if (hasLeftIv == true) {
                DebugerUtils.debug("------  tvSave.setVisibility(View.VISIBLE);;----");
                tvBack.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
            } else {
                DebugerUtils.debug("------  tvSave.setVisibility(View.VISIBLE);;----");
                ivBack.setVisibility(View.GONE);
                tvBack.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
            }
        }
        initEvent();
    }

    private void initEvent() {
        // Each control maps to one callback; if its listener is left unset, the tap does nothing.
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickFun();
            }
        });
        tvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();

            }
        });
        tvSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSave();
            }
        });
    }

    private void clickSave() {
        if (hasSaveListener != null) {
            hasSaveListener.save();
        }
    }

    /**
     * 控制左侧图标是否显示
     *
     * @param isShow
     */
    public void setLeftIsShow(Boolean isShow) {
        // Only hides: passing true changes nothing. Clickability is turned off as well, and no
        // other method here turns it back on.
        if (!isShow) {
            tvBack.setVisibility(View.GONE);
            ivBack.setVisibility(View.GONE);
            tvBack.setClickable(false);
            ivBack.setClickable(false);

        }
    }

    public interface HeadBarBackListener {
        void clickBack();
    }

    public interface HeadHasSaveListener {
        void save();

        void cancel();
    }

    /**
     * Reached from the left text only, so it can fire only while tvBack is visible: with
     * headHasSave set and no left icon, or after setLeftTv(true, ...).
     */
    private void clickCancel() {
        if (hasSaveListener != null) {
            hasSaveListener.cancel();
        }
    }

    private void clickFun() {

        if (listenr != null) {
            listenr.clickBack();
        }
    }

    /**
     * Repeats the constructor's layout choice with new values, but the left side still follows the
     * XML headShowLeftIcon and the hasSave field is not updated. A null rightTv keeps the current
     * right text.
     */
    public void setHasSave(boolean hasSave, String rightTv) {
        if (!hasSave) {
            ivBack.setVisibility(View.VISIBLE);
            tvBack.setVisibility(View.GONE);
            tvSave.setVisibility(View.GONE);
        } else {

            if (rightTv != null) {
                tvSave.setText(rightTv);
            }
            boolean hasLeftIv = typedArray.getBoolean(R.styleable.HeadBar_headShowLeftIcon, false);
            Log.i("map", hasLeftIv + "hassss");
            if (hasLeftIv == true) {
                tvBack.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.GONE);
                tvBack.setVisibility(View.VISIBLE);
                tvSave.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * true swaps the back icon for the given left text, and false swaps back; the right text is
     * left as it is.
     */
    public void setLeftTv(boolean hasLeftTv, String leftTv) {
        if (hasLeftTv) {
            ivBack.setVisibility(View.GONE);
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setText(leftTv);
        } else {
            tvBack.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
        }
    }


}
