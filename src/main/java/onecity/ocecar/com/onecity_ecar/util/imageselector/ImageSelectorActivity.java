/*
 * Lists MediaStore images plus loose jpg/png files from the configured folder and the public
 * Pictures folder in a grid. In multi-select mode each tap toggles a tick, with a limit set by the
 * config. Single-select mode, and camera photos taken in it, return a one-item list straight away,
 * cropped first if the config asks. Every exit goes through done(), which sets RESULT_OK with the
 * paths list and finishes. The shared state is images (grid order) and selected (ticked paths);
 * the adapter reads both and the handlers change them.
 */
package onecity.ocecar.com.onecity_ecar.util.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import onecity.ocecar.com.onecity_ecar.R;

/**
 * Grid of the device's images. Single select returns the tapped image at once (cropped when the
 * config asks); multi select ticks images and returns them with the submit button.
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Key shared with ImageSelector.open; onCreate expects this extra to be present.
     */
    static final String EXTRA_CONFIG = "image_config";
    /**
     * Only used for the camera Intent launched from inside this screen.
     */
    private static final int REQUEST_CAMERA = 1;

    private ImageConfig config;
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Ticked paths in tap order. Both places that add to it check maxSize first, so its size never
     * goes past the limit.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private TextView tvSubmit;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageselector_activity);
        config = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        getWindow().setStatusBarColor(config.steepToolBarColor);
        findViewById(R.id.imageselector_title_bar).setBackgroundColor(config.titleBgColor);
        TextView tvBack = findViewById(R.id.imageselector_tv_back);
        tvBack.setTextColor(config.titleTextColor);
        ((TextView) findViewById(R.id.imageselector_tv_title)).setTextColor(config.titleTextColor);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit = findViewById(R.id.imageselector_tv_submit);
        tvSubmit.setTextColor(config.titleSubmitTextColor);
        // Hidden in single select, where a tap returns at once.
        tvSubmit.setVisibility(config.mutiSelect ? View.VISIBLE : View.GONE);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked this still returns RESULT_OK with an empty list.
                done(selected);
            }
        });
        // Sets the initial counter text, for example 完成(0/9), before any image is ticked.
        updateSubmit();
        // Loads synchronously so the adapter created below already sees the full list.
        loadImages();

        GridView grid = findViewById(R.id.imageselector_grid);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter returns null only for the camera cell.
                String path = (String) adapter.getItem(position);
                if (path == null) {
                    // The camera cell: the photo comes back as a thumbnail in onActivityResult.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (!config.mutiSelect) {
                    // pick finishes the activity, so the refresh below has no lasting effect on
                    // this path.
                    pick(path);
                } else if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < config.maxSize) {
                    selected.add(path);
                } else {
                    // Reached when the limit is hit. With maxSize 9 and nine ticked, a tenth tap
                    // only shows 最多选择9张.
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + config.maxSize + "张", Toast.LENGTH_SHORT).show();
                }
                // Refreshes the counter and the tick marks after any toggle.
                updateSubmit();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** MediaStore images, newest first, then *.jpg/*.png files of the config folder and Pictures. */
    private void loadImages() {
        try {
            // Reads only the file-path column, newest added first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Skips rows whose file is no longer on disk.
                    if (path != null && new File(path).exists()) {
                        images.add(path);
                    }
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            // Without the storage permission only the folders below are listed.
        }
        // The configured folder is scanned before Pictures. Only direct children are listed, and a
        // null filePath or unreadable folder is skipped.
        File[] dirs = {config.filePath == null ? null : new File(config.filePath),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
        for (File dir : dirs) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String name = f.getName().toLowerCase();
                // Matching is case-insensitive, but .jpeg names are not matched. The contains
                // check drops paths already taken from MediaStore, comparing the path strings
                // exactly.
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".png")) && !images.contains(f.getPath())) {
                    images.add(f.getPath());
                }
            }
        }
    }

    private void updateSubmit() {
        tvSubmit.setText("完成(" + selected.size() + "/" + config.maxSize + ")");
    }

    /** Single select: returns the image, cropped when the config asks. */
    private void pick(String path) {
        // Wraps the single path in a list so the result has the same shape as multi select.
        ArrayList<String> result = new ArrayList<>();
        result.add(config.crop ? crop(path) : path);
        done(result);
    }

    private void done(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.EXTRA_RESULT, paths));
        finish();
    }

    /** Largest centred part with the configured aspect ratio, scaled to the output size. */
    private String crop(String path) {
        // If the file cannot be decoded, the original path is returned uncropped.
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) {
            return path;
        }
        int w = src.getWidth(), h = src.getHeight();
        // Takes the widest centred box with aspect ratio aspectX:aspectY, using integer division.
        // A 4000x3000 photo at 1:1 gives 3000x3000 at x=500. A 1000x1000 photo at 16:9 gives
        // 1000x562 at y=219.
        int cw = Math.max(1, Math.min(w, h * config.aspectX / config.aspectY));
        int ch = Math.max(1, cw * config.aspectY / config.aspectX);
        Bitmap part = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // Scales to exactly outputX by outputY with filtering. If saving fails, the original path
        // is used.
        File out = save(Bitmap.createScaledBitmap(part, config.outputX, config.outputY, true), "crop_");
        return out == null ? path : out.getPath();
    }

    /** Writes a JPEG into the config folder; null when it cannot be written. */
    private File save(Bitmap bitmap, String prefix) {
        // The name is the prefix plus the current milliseconds. mkdirs creates the config folder
        // when it is missing.
        File file = new File(config.filePath, prefix + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90. A write error returns null, and callers then fall back
            // or give up.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this screen's camera request. A cancelled capture or a missing extras
        // bundle is ignored.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT on the capture Intent, the camera app returns just a thumbnail
            // Bitmap under "data".
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = photo == null ? null : save(photo, "IMG_");
            if (file == null) {
                return;
            }
            // In single select the photo is returned at once, going through crop when configured.
            if (!config.mutiSelect) {
                pick(file.getPath());
                return;
            }
            // Multi select: the photo joins the grid, ticked while there is room.
            images.add(0, file.getPath());
            if (selected.size() < config.maxSize) {
                selected.add(file.getPath());
            }
            updateSubmit();
            adapter.notifyDataSetChanged();
        }
    }

    private class GridAdapter extends BaseAdapter {
        /**
         * When the camera cell is shown, every image moves one position down. With three images:
         * count 4, position 0 is the camera, position 1 is images[0].
         */
        private int offset() {
            return config.showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        /** null for the camera cell. */
        @Override
        public Object getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is enough here because the list is rebuilt through
            // notifyDataSetChanged.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every child view is reset below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.imageselector_item, parent, false);
            }
            ImageView iv = convertView.findViewById(R.id.imageselector_item_image);
            TextView tvCamera = convertView.findViewById(R.id.imageselector_item_camera);
            TextView tvCheck = convertView.findViewById(R.id.imageselector_item_check);
            String path = (String) getItem(position);
            tvCamera.setVisibility(path == null ? View.VISIBLE : View.GONE);
            // Clears the drawable so a recycled cell does not show its previous image while the
            // loader works.
            iv.setImageDrawable(null);
            if (path != null) {
                config.loader.displayImage(ImageSelectorActivity.this, path, iv);
            }
            // The tick is hidden for the camera cell and in single select.
            tvCheck.setVisibility(config.mutiSelect && path != null ? View.VISIBLE : View.GONE);
            // selected never holds null, so the camera cell always gets an empty label.
            tvCheck.setText(selected.contains(path) ? "✓" : "");
            return convertView;
        }
    }
}
