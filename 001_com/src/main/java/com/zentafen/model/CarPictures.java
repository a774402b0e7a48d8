/*
 * Serializable holder for one car picture's name, id, path, modification time and thumbnail URI,
 * which can nest further entries.
 */
package com.zentafen.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class CarPictures implements Serializable {
    private static final long serialVersionUID = 1L;
    public String picName;
    public String picId;
    public String picPath;
    public long lastModified;
    public List<CarPictures> carPictureList;
    public String thumbnailUri;
    /**
     * Transient, so the bitmap is not serialized and comes back null after default
     * deserialization.
     */
    public transient Bitmap bitMap;

}
