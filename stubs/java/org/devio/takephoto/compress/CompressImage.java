// Stand-in for TakePhoto's CompressImage (org.devio.takephoto): a compression job and its callback.
package org.devio.takephoto.compress;

import org.devio.takephoto.model.TImage;

import java.util.ArrayList;

public interface CompressImage {

    void compress();

    /** Called on the main thread once every image is done, or at the first failure. */
    interface CompressListener {

        void onCompressSuccess(ArrayList<TImage> images);

        void onCompressFailed(ArrayList<TImage> images, String msg);
    }
}
