package model;

/** One entry of the editor's effect list: the picture that stands for it. */
public class EffectItem {
    /**
     * A drawable resource id, passed as is to ImageView.setImageResource by EffectAdapter.
     */
    private final int drawableRes;

    public EffectItem(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getDrawableRes() {
        return drawableRes;
    }
}
