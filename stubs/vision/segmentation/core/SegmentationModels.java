/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core;

import vision.segmentation.core.model.SegmentationModel;

public class SegmentationModels {
    public static SegmentationModel getModel(ModelVariant variant) {
        return new SegmentationModel();
    }
}
