/*
 * Per-call input snapshot: a key bitmask plus pointer position and press state.
 */
package unnamed;

public final class InputState {
    public int keys;
    public int pointerX;
    public int pointerY;
    public boolean pointerDown;
}
