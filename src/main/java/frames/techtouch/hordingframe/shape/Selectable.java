/*
 * A single-method contract that reports whether an item is selected.
 */
package frames.techtouch.hordingframe.shape;

public interface Selectable {
    boolean isSelected();
}
