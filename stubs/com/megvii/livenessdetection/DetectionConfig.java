// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.DetectionConfig; a stand-in without settings.
package com.megvii.livenessdetection;

public class DetectionConfig {

    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
