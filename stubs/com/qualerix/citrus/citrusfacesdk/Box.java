// Stand-in for the maker's native face SDK (not the maker's code): a face's box.
package com.qualerix.citrus.citrusfacesdk;

/** x, y, width and height as fractions of the searched area. */
public class Box {
    public float x;
    public float y;
    public float width;
    public float height;

    public Box(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float area() {
        return width * height;
    }

    @Override
    public String toString() {
        return x + "," + y + "," + width + "," + height;
    }
}
