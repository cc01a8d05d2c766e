// A small stand-in for the xUtils3 library (org.xutils), written for this project.
// It holds only what the project's code calls.
package org.xutils.image;

/** How {@code x.image().bind} shows an image. Made with {@link Builder}. */
public class ImageOptions {

    int loadingDrawableId;
    int failureDrawableId;
    boolean useMemCache;
    boolean circular;

    private ImageOptions() {
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder() {
        }

        /** Shown at once while the image loads; 0 for none. */
        public Builder setLoadingDrawableId(int id) {
            options.loadingDrawableId = id;
            return this;
        }

        /** Shown when the image cannot be loaded or the URL is empty; 0 for none. */
        public Builder setFailureDrawableId(int id) {
            options.failureDrawableId = id;
            return this;
        }

        /** Keep loaded bitmaps in memory and reuse them for the same URL. */
        public Builder setUseMemCache(boolean use) {
            options.useMemCache = use;
            return this;
        }

        /** Crop the bitmap into a circle. */
        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        /**
         * Accepted for the callers' sake. This stand-in decodes every image with BitmapFactory,
         * so a GIF always shows as its first frame, whatever the value.
         */
        public Builder setIgnoreGif(boolean ignore) {
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
