/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core;

import vision.segmentation.core.model.PredictorOptions;
import vision.segmentation.core.model.SegmentationModel;
import vision.segmentation.core.model.SegmentationPredictor;

public class Vision {
    public static class segmentation {
        public static SegmentationPredictor getPredictor(SegmentationModel model, PredictorOptions options) {
            return new SegmentationPredictor(options);
        }
    }
}
