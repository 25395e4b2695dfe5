/*
 * Immutable pixel size with an optional label; the name-only constructor looks the size up in two
 * parallel tables, and area and aspect ratio are computed on each call.
 */
package galnofen.android.impl.ui;

/**
 * A width and height in pixels, optionally named. The standard ad sizes can be made from their
 * name alone: BANNER 320x50, FULL_BANNER 468x60, LARGE_BANNER 320x100, MEDIUM_RECTANGLE 300x250,
 * LEADERBOARD 728x90 and WIDE_SKYSCRAPER 160x600.
 */
public class Dimension {

    /**
     * Parallel with SIZES: entry i of each table belongs together, so both must change in step.
     */
    private static final String[] NAMES = { "BANNER", "FULL_BANNER", "LARGE_BANNER",
            "MEDIUM_RECTANGLE", "LEADERBOARD", "WIDE_SKYSCRAPER" };
    private static final int[][] SIZES = { { 320, 50 }, { 468, 60 }, { 320, 100 },
            { 300, 250 }, { 728, 90 }, { 160, 600 } };

    private final String name;
    private final int width;
    private final int height;

    /**
     * @throws IllegalArgumentException when the name is not one of the standard sizes
     */
    public Dimension(String name) {
        // The lookup runs once per coordinate, and the name is kept as passed, so new
        // Dimension("banner") prints "banner 320x50".
        this(name, sizeOf(name)[0], sizeOf(name)[1]);
    }

    public Dimension(String name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public Dimension(int width, int height) {
        this(null, width, height);
    }

    private static int[] sizeOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return SIZES[i];
            }
        }
        throw new IllegalArgumentException("Unknown dimension name: " + name);
    }

    public int getArea() {
        // int product; e.g. MEDIUM_RECTANGLE gives 300 * 250 = 75000.
        return width * height;
    }

    /**
     * Width divided by height, or 0 when the height is 0.
     */
    public double getAspectRatio() {
        // e.g. LEADERBOARD gives 728 / 90, about 8.09.
        return height == 0 ? 0 : (double) width / height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        return (name != null ? name + " " : "") + width + "x" + height;
    }
}
