/* Stand-in for the on-device person segmentation library (not available here): a simple colour rule, see SegmentationPredictor. */
package vision.segmentation.core.model;

public class PredictorOptions {
    public float confidenceThreshold;
}
