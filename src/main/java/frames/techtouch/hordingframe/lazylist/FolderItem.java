/*
 * Holds one picker folder's image paths, its path or label, and its count.
 */
package frames.techtouch.hordingframe.lazylist;

import java.util.ArrayList;

/**
 * One folder of the photo pickers: the image paths in it, its path (or the "Recent" label) and
 * the number of images.
 */
public class FolderItem {
    public ArrayList<String> images;
    public String path;
    public int count;
}
