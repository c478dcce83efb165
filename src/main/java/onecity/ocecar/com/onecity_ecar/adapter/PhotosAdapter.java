package onecity.ocecar.com.onecity_ecar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.OneCityCardPhotosBean;
import onecity.ocecar.com.onecity_ecar.view.activity.ShowPhotoActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.SubmitPhotosActivity;

/**
 * Shows a single photo cell for one card. The result holds the photo location passed to Picasso.
 */
public class PhotosAdapter extends BaseAdapter {

	OneCityCardPhotosBean oneCityCardPhotosBean;

	Context mContext;

	public PhotosAdapter(OneCityCardPhotosBean list, Context context) {
		this.oneCityCardPhotosBean = list;
		this.mContext = context;

	}

	/**
	 * Returns 1 for any bean: the photo, or the add cell when the result is empty. Returns 0 for a
	 * null bean.
	 */
	@Override
	public int getCount() {
		if (oneCityCardPhotosBean != null) {
			return 1;//返回一条记录
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (oneCityCardPhotosBean != null) {
			return oneCityCardPhotosBean.getResult();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gridview_photos, null);
			holder = new ViewHolder();
			holder.iv= convertView.findViewById(R.id.gridview_iv_photos);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A non-empty result loads the photo and opens it on tap; otherwise (an empty or null
		// result) the add-photo placeholder is shown.
		if (oneCityCardPhotosBean !=null && !TextUtils.isEmpty( oneCityCardPhotosBean.getResult())) {
			Picasso.with(mContext).load(oneCityCardPhotosBean.getResult()).into(holder.iv);
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(mContext, ShowPhotoActivity.class);
					// ShowPhotoActivity reads the photos as a list and the card's MAC, which is the
					// one the photo screen was opened with.
					intent.putParcelableArrayListExtra(ShowPhotoActivity.PHOTOLIST, new ArrayList<>(Collections.singletonList(oneCityCardPhotosBean)));
					// There is at most one cell, so position is 0.
					intent.putExtra("photo_position", position);
					intent.putExtra("deleteMac", ((Activity) mContext).getIntent().getStringExtra(SubmitPhotosActivity.MAC_ADDRESS));
					mContext.startActivity(intent);
				}
			});
		}else{
			// If no listener is set, tapping the placeholder does nothing.
			Picasso.with(mContext).load(R.mipmap.add_photo_to_server).into(holder.iv);
			//为实现添加图片的功能用的接口回调放个方法在acitivity里面实现照片的查询等业务功能
			holder.iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//点击事件完成去查找的接口
					if (addPhotoListener!=null){
						addPhotoListener.add();
					}
				}
			});
		}

		return convertView;

	}

	public void setAddPhotoListener(AddPhotoListener addPhotoListener) {
		this.addPhotoListener = addPhotoListener;
	}

	AddPhotoListener addPhotoListener;
	public interface AddPhotoListener{
		void add();
	}

	public class ViewHolder{
		ImageView iv;

	}
}
