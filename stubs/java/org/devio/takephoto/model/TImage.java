// Stand-in for TakePhoto's TImage (org.devio.takephoto): a picked picture's original and compressed paths.
package org.devio.takephoto.model;

import java.io.Serializable;

public class TImage implements Serializable {

    public enum FromType {
        /**
         * This stub has only OTHER; TakePhoto's FromType also has CAMERA.
         */
        OTHER
    }

    private String originalPath;
    private String compressPath;
    private FromType fromType;

    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
