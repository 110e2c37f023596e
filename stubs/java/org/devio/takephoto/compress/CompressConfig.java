// Stand-in for TakePhoto's CompressConfig (org.devio.takephoto): size limits for CompressImageImpl.
package org.devio.takephoto.compress;

public class CompressConfig {

    /** Largest file size in bytes. */
    int maxSize = 100 * 1024;
    /** Largest width or height in pixels. */
    int maxPixel = 1200;
    /** Keep the original file and write the compressed copy beside it in the cache. */
    boolean reserveRaw = true;

    public static class Builder {

        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = maxSize;
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = maxPixel;
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            config.reserveRaw = reserveRaw;
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
