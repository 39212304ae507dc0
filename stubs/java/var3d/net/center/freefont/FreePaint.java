package var3d.net.center.freefont;

/** Stand-in for the var3d framework's font settings: the text size in pixels. */
public class FreePaint {
    final int size;

    public FreePaint(int size) {
        this.size = size;
    }
}
