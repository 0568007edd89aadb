package listener;

/** Told which sticker of the list was tapped. */
public interface OnStickerClickListener {
    /**
     * stickerNumber is an adapter position, so it indexes StickerAdapter's asset path list.
     */
    void onStickerClick(int stickerNumber);
}
