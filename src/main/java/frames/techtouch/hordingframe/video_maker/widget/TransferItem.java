/*
 * Pairs a transition's menu label with its kind.
 */
package frames.techtouch.hordingframe.video_maker.widget;

/** A transition from one photo of the movie to the next: its name and kind. */
public class TransferItem {
    /**
     * renderFrame switches on these to fade, slide or zoom the next photo in.
     */
    public enum Type { FADE, SLIDE, ZOOM }

    public final String name;
    public final Type type;

    public TransferItem(String name, Type type) {
        this.name = name;
        this.type = type;
    }
}
