/*
 * Stand-in for the multiphotopicker library (not served by any registry): one album of the
 * device's pictures, as ImageFetcher groups them.
 */
package com.nui.multiphotopicker.model;

import java.util.ArrayList;
import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
    public boolean selected = false;
}
