// Stand-in for the Android Image Cropper: only the crop guidelines setting, which the stand-in crop screen ignores.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
