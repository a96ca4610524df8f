/*
 * Stand-in for the GPUImage library's filter (an OpenGL shader program), which is not rebuilt
 * here. A filter is a colour matrix applied on the CPU; this base class is the identity filter.
 */
package frames.techtouch.hordingframe.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {

    public ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }
}
