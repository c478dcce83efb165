package onecity.ocecar.com.onecity_ecar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageLoader;

/**
 * Image loader for the picture picker: loads a file path or URL into the view.
 */
public class AvatorLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
