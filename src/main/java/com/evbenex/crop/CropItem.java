/*
 * Immutable entry for the crop ratio list: an icon resource id, a label and one RatioType
 * constant, all set once in the constructor.
 */
package com.evbenex.crop;

class CropItem {
    private int iconRes;
    private String label;
    private RatioType ratio;

    public enum RatioType {
        TYPE11, TYPE23, TYPE32, TYPE43, TYPE34, TYPE169, TYPE916
    }

    public CropItem(int iconRes, String label, RatioType ratio) {
        this.iconRes = iconRes;
        this.label = label;
        this.ratio = ratio;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public RatioType getRatio() {
        return ratio;
    }

}
