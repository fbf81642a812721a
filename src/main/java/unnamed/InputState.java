package unnamed;

/**
 * keys is a bit mask. GameManager tests bits 0x100, 2 and 0x40.
 */
public final class InputState {
    public int keys;
    public int x;
    public int y;
    public boolean pressed;
}
