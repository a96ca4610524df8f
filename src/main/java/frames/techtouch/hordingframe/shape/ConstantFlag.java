/*
 * Holds a fixed Integer value as a Selectable whose isSelected always returns false.
 */
package frames.techtouch.hordingframe.shape;

public class ConstantFlag implements Selectable {

    public final Integer value;

    public ConstantFlag(Integer value) {
        this.value = value;
    }

    @Override
    public boolean isSelected() {
        return false;
    }
}
