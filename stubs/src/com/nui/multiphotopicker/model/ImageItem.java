/*
 * Stand-in for the multiphotopicker library (not served by any registry): one picture on the
 * device, as ImageFetcher reads it from MediaStore. The picture file is its own thumbnail.
 */
package com.nui.multiphotopicker.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String sourcePath;
    public boolean isSelected = false;
}
