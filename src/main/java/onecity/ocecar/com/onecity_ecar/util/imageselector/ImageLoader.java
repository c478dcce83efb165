package onecity.ocecar.com.onecity_ecar.util.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 图片选择器的加载图片的接口，
 * 若需要对该图片选择器进行弹框的view处理，需要另外进行逻辑处理，该类提供的只是加载图片对应路径
 * 的图片到传入的参数的ImageView控件中，供的是一个回调函数
 */
public interface ImageLoader extends Serializable {
    /**
     * 加载图片的使用接口
     * @param context
     * @param path
     * @param imageView
     */
	void displayImage(Context context, String path, ImageView imageView);
}
