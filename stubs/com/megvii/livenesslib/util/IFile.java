// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.IFile (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

/**
 * File helper of the liveness screens; the capture screen keeps its images in memory, so it has
 * nothing to do yet.
 */
public class IFile {
}
