package onecity.ocecar.com.onecity_ecar.adapter;

import android.widget.ImageView;

import java.util.List;

/**
 * Pager of photo views whose list can be replaced, e.g. after a photo was deleted.
 */
public class PhotoDetailnfoAdapter extends GuideAdapter {

    public PhotoDetailnfoAdapter(List<ImageView> views) {
        super(views);
    }

    public void updateData(List<ImageView> views) {
        this.views = views;
    }

    /** Rebuilds every page on notifyDataSetChanged, since pages may have been removed. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
