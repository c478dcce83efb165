/*
 * Lists the photos the server holds for one device, chosen by the mac address passed in the
 * intent, and lets the user add a picture that is cropped, recompressed and uploaded. The shared
 * APIUtils instance carries both directions: initEvent registers this activity as its photo and
 * upload listener and requests the list, photos() turns the JSON reply into a PhotosAdapter, and
 * the adapter's add() opens the image selector. onActivityResult drops unreadable picks,
 * startUploadPhotos writes a smaller copy of each into an uploadCompress folder and uploads those
 * copies, and upload() closes the progress dialog and fetches the list again on success.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.AvatorLoader;
import onecity.ocecar.com.onecity_ecar.adapter.PhotosAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.OneCityCardPhotosBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageConfig;
import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageSelector;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

public class SubmitPhotosActivity extends BaseActivity implements View.OnClickListener, APIUtils.GetPhotosListener, PhotosAdapter.AddPhotoListener, APIUtils.UploadPhotosListener, HeadBar.HeadBarBackListener {
    /**
     * Intent extra keys that initEvent reads; callers use them to pass the device address, submit
     * flag and card type.
     */
    public static String MAC_ADDRESS="mac_address";
    public static final String HASSUBMIT="hasSubmit";
    public static final String CARDTYPE="card_type";
    /**
     * Static, so the result of the most recent upload, set in upload(), stays readable from other
     * classes after this activity closes.
     */
    public static boolean isCommitPhotos=false;
    HeadBar headbar;
    GridView grContaion;
    Button btnOk;
    String mac_address;
    List<String> pathList;
    boolean hasSubmit;
    String cardType;
    PhotosAdapter photosAdapter;
    LoadDialog loadDialog;
    private int currentPhotosSize = 0;
    @Override
    protected void init() {
        initView();
        initEvent();
        initPhotoData();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_submit_photos, null);
    }

    private void initView() {
        headbar = findViewById(R.id.submit_photos_headbar);
        grContaion = findViewById(R.id.submit_photos_ll_contaion);
        btnOk = findViewById(R.id.submit_photos_btn_btnOk);
        loadDialog=new LoadDialog(this,"上传中");
    }
    private void initEvent(){
        // A missing extra gives a null address, which is still passed unchanged to every APIUtils
        // call below.
        mac_address=getIntent().getStringExtra(MAC_ADDRESS);
        hasSubmit=getIntent().getBooleanExtra(HASSUBMIT,false);
        cardType=getIntent().getStringExtra(CARDTYPE);
        headbar.setLeftIsShow(false);
        btnOk.setClickable(true);
        btnOk.setOnClickListener(this);
        headbar.setBackListenr(this);
        // The reply comes back asynchronously through photos(), not as a return value.
        APIUtils.getInstance(SubmitPhotosActivity.this).getPhotos(mac_address);
        APIUtils.getInstance(SubmitPhotosActivity.this).setGetPhotosListener(this);
        APIUtils.getInstance(SubmitPhotosActivity.this).setUploadPhotosListener(this);

    }
    private void initPhotoData(){
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, so the grid reloads after the image
        // selector or any other screen closes.
        APIUtils.getInstance(SubmitPhotosActivity.this).getPhotos(mac_address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_photos_btn_btnOk:
                // The success screen is started before finish(), so going back from it skips this
                // page.
                goBindComplete();
                finish();
                break;
        }
    }
    private void goBindComplete(){
        Intent intentSuccess=new Intent(this,OneCityCardBindSuccess.class);//绑卡成功
        intentSuccess.putExtra("cardtype",cardType);
        startActivity(intentSuccess);
    }
    private void goAddPhoto(){
        ImageConfig imageConfig = new ImageConfig.Builder(new AvatorLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .crop(1, 1, 500, 500)
                .mutiSelect()
                .mutiSelectMaxSize(1)
                .showCamera()
                .filePath(Environment.getExternalStorageDirectory() + "/onecity/Pictures")
                .build();
        // The chosen files come back in onActivityResult under the "select_result" extra.
        ImageSelector.open(this, imageConfig, 1);// 添加图片

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE&&resultCode==RESULT_OK){
            if (data!=null){
                pathList = data.getStringArrayListExtra("select_result");
                Log.i("pathList","pathList:"+pathList);
                ArrayList<String> deleteList=new ArrayList<>();
                // Each picked path is decoded once only to check that it is a real image; paths
                // that decode to null are collected for removal, while a path whose decoding
                // throws is only logged and stays in the list.
                for (String path:pathList){
                    try {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);//解析文件
                        if (bitmap!=null){
                            int width = bitmap.getWidth();//图片的宽
                            int height = bitmap.getHeight();

                            if (width<=0&&height<=0){
                                deleteList.add(path);
                            }
                            DebugerUtils.debug("AAA","width:" + width + ",height:" + height);
                            // Frees the pixel memory right away, since only the size was needed;
                            // startUploadPhotos decodes the file again.
                            bitmap.recycle();
                        }else {
                            deleteList.add(path);
                            DebugerUtils.debug("AAA","width:,heigh22222222222222222t:");
                        }
                    }catch (Exception e){
                        DebugerUtils.debug("AAA","width:333333"+e);
                    }
                }
                // removeAll drops every occurrence of each rejected path, so the upload gets only
                // decodable files.
                pathList.removeAll(deleteList);
                notImg(deleteList);
                // Nothing is uploaded and no dialog is shown when every pick was rejected.
                if (pathList.size()>0){
                    startUploadPhotos(pathList);
                }
            }

        }

    }

    /**
     * For every decodable path, writes a compressed copy under the same file name into the
     * uploadCompress folder and uploads the list of copies rather than the originals.
     */
    private void startUploadPhotos(List<String> pathList) {
        loadDialog.show();
        Log.i("uploader","upload:"+pathList.size());
        ArrayList<String> newPathList=new ArrayList<>();
            for (String path:pathList){
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null)
                {
                    // Example: ".../Pictures/IMG_1.png" gives imgName "IMG_1.png" and imgType
                    // ".png"; a name like "a.b.jpg" gives ".b.jpg", which falls to the JPEG
                    // branch.
                    String imgName = path.substring(path.lastIndexOf("/") + 1);//获取文件的名字
                    String imgType = imgName.substring(imgName.indexOf("."));//获取文件的后缀
                    String afterPath = Environment.getExternalStorageDirectory() + "/onecity/Pictures/uploadCompress";
                    //压缩文件的路径
                    Log.i("uploader","imgName:"+imgName+",imgType:"+imgType);
                    FileOutputStream imgOut = null;
                    File afterCompressPath = new File(afterPath);
                    if (!afterCompressPath.exists()){
                        boolean mkdirs=afterCompressPath.mkdirs();
                        Log.i("uploader","uploader mkDirs:"+mkdirs);
                    }
                    // The copy reuses the source name, so picking a file with the same name again
                    // overwrites the earlier copy.
                    File afterImg = new File(afterCompressPath,imgName);
                    try {
                        imgOut = new FileOutputStream(afterImg);
                    } catch (FileNotFoundException e) {
                        // Setting afterImg to null keeps this path out of newPathList when the
                        // output file cannot be opened.
                        afterImg = null;
                        e.printStackTrace();
                    }
                    if (afterImg!=null){
                        Log.i("uploader","afterImg:"+afterImg.getAbsolutePath());
                        if (!afterImg.exists()){
                            try {
                                boolean newFile=afterImg.createNewFile();
                                Log.i("uploader","uploader newFile:"+newFile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else {
                            Log.i("uploader","uploader:文件已经存在");
                        }
                        newPathList.add(afterImg.getAbsolutePath());
                    }
                    if (imgType.equals(".png")){
                        compressFile(bitmap, Bitmap.CompressFormat.PNG, 80,imgOut);
                    }else {
                        compressFile(bitmap,Bitmap.CompressFormat.JPEG,80,imgOut);
                    }
                    bitmap.recycle();
                }
            }
        APIUtils.getInstance(this).uploadPhotos(mac_address,newPathList);
    }

    /**
     * Compresses into memory starting at quality 80 and lowers it by 10 while the result is over
     * 100 KB. Example: a 300 KB result at 80 is redone at 70, 60 and so on; after quality 10 the
     * next step reaches 0 and breaks, keeping the last bytes. This method closes the stream it is
     * given.
     */
    private void compressFile(Bitmap bmp, Bitmap.CompressFormat format, int options,FileOutputStream fos) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(format, options, baos);
         // Integer division means anything under 101 KB (up to 103423 bytes) already stops the
         // loop. A PNG is compressed losslessly, so lowering quality does not shrink it and a
         // large PNG runs down to the break.
         while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            options -= 10;//每次都减少10
            if (options<=0){
                break;
            }
            // Without reset the next compress would append to the previous bytes instead of
            // replacing them.
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            bmp.compress(format, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        try {
            byte[] bytes = baos.toByteArray();
            fos.write(bytes);
            fos.flush();
            fos.close();
            Log.i("uploader","uploader:"+bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the rejected paths with a connector and appends a hint to pick a valid image, then
     * sends the text to the log. For ["a", "b"] the text is "a", the connector, "b", then the
     * hint; an empty list gives an empty string.
     */
    private void notImg(ArrayList<String> paths) {
        StringBuilder sbNoImgHint=new StringBuilder();
        for (int i=0;i<paths.size();i++){
            if (i==(paths.size()-1)){
                sbNoImgHint.append(paths.get(i)+"不是正确的图片，请稍后选择正确的图片重新上传");
            }else {
                sbNoImgHint.append(paths.get(i)+"与");
            }
        }
        Log.i("uploader","upload:"+sbNoImgHint.toString());
    }

    @Override
    public void photos(final boolean isGet, final String photos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // On success the parsed bean replaces the whole adapter, and the add listener is
            // attached again on the new one. When isGet is false the grid keeps what it showed
            // before.
            if(isGet){
                Utils.getInstance(SubmitPhotosActivity.this);
                OneCityCardPhotosBean oneCityCardPhotosBean = new Gson().fromJson(photos, OneCityCardPhotosBean.class);
                photosAdapter = new PhotosAdapter(oneCityCardPhotosBean,SubmitPhotosActivity.this);
                grContaion.setAdapter(photosAdapter);
                photosAdapter.setAddPhotoListener(SubmitPhotosActivity.this);
            }
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void add() {
        goAddPhoto();
    }

    @Override
    public void upload(final boolean isSuccess) {
        // Set before the hop to the UI thread, so it already holds the new value while the toast
        // is still pending.
        isCommitPhotos=isSuccess;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadDialog!=null){
                    loadDialog.cancel();
                }
                if (isSuccess){
                    Toast.makeText(SubmitPhotosActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                    // Fetching again makes the grid show the newly uploaded photo through
                    // photos().
                    APIUtils.getInstance(SubmitPhotosActivity.this).getPhotos(mac_address);
                }else {
                    Toast.makeText(SubmitPhotosActivity.this,"上传失败",Toast.LENGTH_SHORT).show();

                }

            }
        });

    }

    @Override
    public void clickBack() {
        finish();
    }

}
