/*
 * Lowercase extensions, without dots, that mark a file as an image.
 */
package com.zenlanor.wallpaper.hd.imagedownloader.Utils;

import java.util.Arrays;
import java.util.List;

public final class ImageExtensions {
    public final static List<String> extensions = Arrays.asList("jpg", "jpeg", "png");
}
