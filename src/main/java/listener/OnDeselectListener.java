package listener;

/** Told to take the selected sticker out of edit mode. */
public interface OnDeselectListener {
    /**
     * Carries no sticker, so the receiver must know which one is selected.
     */
    void onDeselect();
}
