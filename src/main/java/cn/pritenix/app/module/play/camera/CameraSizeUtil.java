/*
 * Chooses a Camera.Size from a list of supported sizes, by aspect ratio for the preview or by
 * width for pictures. Each chooser first sorts the caller's list in place, by width ascending with
 * SizeComparator, so the list changes as a side effect and the widest size ends up last. A null or
 * empty list gives null.
 */
package cn.pritenix.app.module.play.camera;

import android.hardware.Camera;
import android.os.Build;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * * 最大预览大小
 */
public class CameraSizeUtil {

    /**
     * Searching for optimal aspect ratio (might be bottlenecked by low resolution)
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, double viewHeight, double viewWidth) {

        final double ASPECT_TOLERANCE = 0.01d;
        // The target is view height over width, while each size is measured as width over height,
        // so a portrait view matches a landscape size.
        double targetRatio = viewHeight / viewWidth;
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        int targetHeight = (int) viewHeight;

        // Try to find an size match aspect ratio and size 尝试找到尺寸匹配的纵横比和大小
        Collections.sort(sizes, new SizeComparator());
        // Each size within 0.01 of the target replaces the previous pick, so after the ascending
        // sort the widest matching size wins.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;

            if (Math.abs(size.width - targetHeight) < Double.MAX_VALUE) {
                optimalSize = size;
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement 无法找到匹配纵横比的，忽略
        if (optimalSize == null) {
            // Keeps the size with the smallest ratio difference so far, but any size within 0.1
            // also replaces it, so a later, wider size inside 0.1 can win over a closer earlier
            // one.
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                double ratio = (double) size.width / size.height;
                if (Math.abs(ratio - targetRatio) < minDiff || Math.abs(ratio - targetRatio) < 0.1) {
                    optimalSize = size;
                    minDiff = Math.abs(ratio - targetRatio);
                }
            }
        }
        return optimalSize;
    }

    /**
     * Walks from the widest size down and stops at the first one. On brands ending in "sumsung" or
     * "samsung" it skips sizes wider than 1920 and stops at the first one no wider than 1920,
     * ending on the narrowest if all are wider.
     */
    public static Camera.Size getPictureSizeForBrand(List<Camera.Size> sizes) {
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        Collections.sort(sizes, new SizeComparator());
        for (int i = sizes.size() - 1; i >= 0; i--) {
            Camera.Size size = sizes.get(i);
            optimalSize = size;
            if (size.width > 1920) {
                if (Build.BRAND.endsWith("sumsung") || Build.BRAND.endsWith("samsung")) {
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return optimalSize;
    }

    /**
     * Returns the widest size after sorting; an empty list leaves the result null.
     */
    public static Camera.Size getLargestPictureSize(List<Camera.Size> sizes) {
        if (sizes == null)
            return null;
        Camera.Size optimalSize = null;
        Collections.sort(sizes, new SizeComparator());

        if ((sizes.size() - 1) >= 0) {
            Camera.Size size = sizes.get(sizes.size() - 1);
            optimalSize = size;
            if (size.width <= 1920) {
                if (Build.BRAND.endsWith("sumsung")) {
                }
            }
        }

        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                optimalSize = size;
            }
        }
        return optimalSize;
    }


    /**
     * 相机尺寸比较器
     */
    private static class SizeComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {
            return compareSizes(size1, size2);
        }

        /**
         * Orders by width only; equal widths compare as 0, and since Collections.sort is stable,
         * such sizes keep their original order.
         */
        public int compareSizes(Camera.Size a, Camera.Size b) {
            int result = 0;
            if (a.width > b.width) {
                result = 1;
            } else if (a.width < b.width) {
                result = -1;
            }
            return result;
        }
    }
}
