/*
 * Holds the picker's colours, selection mode, crop sizes, camera flag and folder. The builder
 * fills them in and ImageSelectorActivity reads them after the config is passed as a Serializable
 * extra. Fields are package-private so the activity can read them directly.
 */
package onecity.ocecar.com.onecity_ecar.util.imageselector;

import android.graphics.Color;

import java.io.Serializable;

/**
 * Settings of the image picker, made with {@link Builder} and handed to
 * {@link ImageSelectorActivity} through the Intent.
 */
public class ImageConfig implements Serializable {
    /**
     * The loader is serialized along with the config, so it has to be Serializable itself for the
     * Intent extra to be written.
     */
    ImageLoader loader;
    int steepToolBarColor = Color.BLACK;
    int titleBgColor = Color.BLACK;
    int titleSubmitTextColor = Color.WHITE;
    int titleTextColor = Color.WHITE;
    boolean crop;
    /**
     * These stay 0 unless crop() is called. The activity reads them only when crop is true.
     */
    int aspectX, aspectY, outputX, outputY;
    /**
     * Defaults to multi select with at most 9 images, no crop and no camera cell.
     */
    boolean mutiSelect = true;
    int maxSize = 9;
    boolean showCamera;
    String filePath;

    public static class Builder {
        /**
         * Every setter changes this one instance, and build() hands back that same object rather
         * than a copy.
         */
        private final ImageConfig config = new ImageConfig();

        public Builder(ImageLoader loader) {
            config.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        /** Crops a single picked image to aspectX:aspectY, scaled to outputX x outputY. */
        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            // The activity applies crop only on the single-select path, so it has no effect in
            // multi-select mode.
            config.crop = true;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public Builder singleSelect() {
            config.mutiSelect = false;
            return this;
        }

        public Builder mutiSelect() {
            config.mutiSelect = true;
            return this;
        }

        /**
         * Caps how many images can be ticked. It is also the denominator in the submit counter,
         * for example 完成(2/9).
         */
        public Builder mutiSelectMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        /**
         * Adds a camera cell as the first grid item.
         */
        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        /** Folder for photos taken and images cropped here; it is also searched for images. */
        public Builder filePath(String filePath) {
            // Camera photos and crops are saved here as files, so this folder must be set whenever
            // crop or showCamera is used.
            config.filePath = filePath;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
