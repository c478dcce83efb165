/*
 * Displays a swipeable pager of photos whose URLs arrive in the Intent, and lets the user delete
 * the shown photo on the server. onCreate reads the list and start index, then builds one
 * Picasso-loaded ImageView per photo for PhotoDetailnfoAdapter. It then wires the buttons and
 * registers for APIUtils delete results. PhotoPagerListener keeps currentPosition up to date, and
 * that index picks which photo the delete button sends. A successful deleteIsSuccess removes that
 * entry, rebuilds every view and moves the pager. A currentPosition of -1 means nothing can be
 * deleted.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.PhotoDetailnfoAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.OneCityCardPhotosBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

/**
 * 查看照片
 */
public class ShowPhotoActivity extends BaseActivity implements View.OnClickListener,
        APIUtils.DeletePhotoListener {

    ViewPager viewPager;
    TextView tvTitle;
    ImageView ivDelete, ivBack;
    ArrayList<OneCityCardPhotosBean> mList;
    PhotoDetailnfoAdapter photoDetailnfoAdapter;
    List<ImageView> photoViews;
    int position;
    private String mac;
    LoadDialog loadDialog;


    /**
     * Intent keys that callers use to pass the parcelable photo list and the index of the photo to
     * show first.
     */
    public static final String PHOTOLIST = "photo_list";
    public static final String PHOTO_POSITION = "photo_position";

    /**
     * Index of the page on screen, or -1 when no photo can be deleted. Delete is refused while it
     * is -1.
     */
    public int currentPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        // Device identifier sent with every delete request.
        mac = getIntent().getStringExtra("deleteMac");
        // The order matters: initView reads mList and position set by initData, and initEvent
        // attaches listeners to views found in initView.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected void init() {

    }


    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_show_photo, null);
    }

    private void initEvent() {
        ivDelete.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        APIUtils.getInstance(this).setDeletePhotoListener(this);
    }

    private void initData() {
        // Must not be null, since initView calls mList.size(). A missing position defaults to the
        // first photo.
        mList = getIntent().getParcelableArrayListExtra(PHOTOLIST);
        position = getIntent().getIntExtra(PHOTO_POSITION, 0);
    }

    private void initView() {
        photoViews = new ArrayList<>();
        viewPager = findViewById(R.id.show_photo_viewpager);
        tvTitle = findViewById(R.id.show_photo_rlheadbar_tv_title);
        ivDelete = findViewById(R.id.show_photo_rlheadbar_iv_delete);
        ivBack = findViewById(R.id.show_photo_rlheadbar_iv_back);
        initPhotoViews();
        loadDialog = new LoadDialog(ShowPhotoActivity.this, "删除中");
        photoDetailnfoAdapter = new PhotoDetailnfoAdapter(photoViews);
        viewPager.setAdapter(photoDetailnfoAdapter);
        viewPager.setCurrentItem(position);
        // Set directly here because the page listener is only added afterwards, so it does not
        // report this initial page.
        currentPosition = position;
        // The title is one-based. For example, position 2 of 5 photos shows "3/5".
        tvTitle.setText((position + 1) + "/" + mList.size());
        viewPager.addOnPageChangeListener(new PhotoPagerListener());
    }

    /**
     * Clears first so that rebuilding after a deletion does not keep views for removed photos.
     * Each getResult value is loaded by Picasso as an image URL into its own ImageView.
     */
    private void initPhotoViews() {
        /**
         *加载图片  Picasso
         */
        photoViews.clear();
        for (int i = 0; i < mList.size(); i++) {
            String url = mList.get(i).getResult();
            ImageView photoView = new ImageView(this);
            Picasso.with(this)
                    .load(url)
                    .into(photoView);

            photoViews.add(photoView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both back controls simply close the screen without any result.
            case R.id.show_photo_rlheadbar_tv_cancel:         //返回
                finish();
                break;
            case R.id.show_photo_rlheadbar_iv_back:
                finish();
                break;
            case R.id.show_photo_rlheadbar_iv_delete:        //删除
                // Sends the URL of the photo on the current page. The dialog shown here is
                // dismissed in deleteIsSuccess, on both success and failure.
                if (currentPosition > -1) {
                    String photoUrl = mList.get(currentPosition).getResult();
                    loadDialog.show();
                    deletePhotoFromServer(mac, photoUrl);
                } else {
                    Toast.makeText(this, "不能删除", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }



    private void deletePhotoFromServer(String mac, String photoUrl) {
        APIUtils.getInstance(this).deletePhoto(mac, photoUrl);
    }

    @Override
    public void deleteIsSuccess(final Boolean isSuccess) {
        // Runs on the UI thread so that the dialog, toasts, adapter and pager are touched on the
        // main thread whatever thread delivers the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDialog.dismiss();
                if (isSuccess) {
                    Toast.makeText(ShowPhotoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();

                    if (currentPosition > -1) {
                        // Removes the entry and rebuilds all views from the shortened list, so
                        // pages stay aligned with mList indices.
                        mList.remove(currentPosition);
                        initPhotoViews();
                        photoDetailnfoAdapter.updateData(photoViews);
                        photoDetailnfoAdapter.notifyDataSetChanged();
                        // After deleting a later photo, the pager steps back one. For example,
                        // deleting index 3 of 5 leaves 4 photos and selects index 2, and
                        // onPageSelected then updates the title and currentPosition.
                        if (currentPosition > 0) {
                            if (mList.size() > 0) {
                                viewPager.setCurrentItem(currentPosition - 1);
                            }
                        } else if (currentPosition == 0) {
                            if (mList.size() > 0) {
                                viewPager.setCurrentItem(currentPosition + 1);
                            }
                        }
                        // With no photos left, -1 makes the delete button show the refusal toast
                        // instead of indexing an empty list.
                        if (mList.isEmpty()) {
                            currentPosition = -1;
                        }
                    }
                } else {
                    Toast.makeText(ShowPhotoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public class PhotoPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the title and the index used by delete in step with the visible page. The
            // title uses the current list size, so it reflects deletions.
            tvTitle.setText((position + 1) + "/" + mList.size());
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
