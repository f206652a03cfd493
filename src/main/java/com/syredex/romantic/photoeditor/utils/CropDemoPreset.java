package com.syredex.romantic.photoeditor.utils;

/**
 * The type of pre-sets we have for crop demo.
 */
public enum CropDemoPreset {
    /**
     * Declaration order fixes ordinal(); reordering changes any stored ordinal.
     */
    RECT, CIRCULAR, CUSTOMIZED_OVERLAY, MIN_MAX_OVERRIDE, SCALE_CENTER_INSIDE, CUSTOM
}
