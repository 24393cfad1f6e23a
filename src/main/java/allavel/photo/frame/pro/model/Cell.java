package allavel.photo.frame.pro.model;

/**
 * A cell of a layout: offset and size in pixels inside the square root view.
 */
public class Cell {
    private final int ox, oy, width, height;

    public Cell(int ox, int oy, int width, int height) {
        this.ox = ox;
        this.oy = oy;
        this.width = width;
        this.height = height;
    }

    public int getOx() {
        return ox;
    }

    public int getOy() {
        return oy;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
