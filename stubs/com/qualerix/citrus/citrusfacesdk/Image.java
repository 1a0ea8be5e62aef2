// Stand-in for the maker's native face SDK (not the maker's code): a face's pixels.
package com.qualerix.citrus.citrusfacesdk;

/** BGR bytes, 3 a pixel. */
public class Image {
    public byte[] data;
    public int width;
    public int height;

    public Image(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
