/*
 * Fans one click out to several listeners, calling each in the order addListener received them; a
 * listener added twice runs twice.
 */
package frames.techtouch.hordingframe.extra;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One click listener that passes each click on to every added listener, in the order added.
 */
public class ClickListenerGroup implements View.OnClickListener {
    private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

    public void addListener(View.OnClickListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onClick(View v) {
        for (View.OnClickListener listener : listeners) {
            // An exception thrown here skips the listeners after it.
            listener.onClick(v);
        }
    }
}
