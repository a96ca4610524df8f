/*
 * A Selectable that always reports itself as selected; the constructor ignores its title argument.
 */
package frames.techtouch.hordingframe.shape;

public class DefaultSelectable implements Selectable {

    public DefaultSelectable(String startupTitle) {
    }

    @Override
    public boolean isSelected() {
        return true;
    }
}
