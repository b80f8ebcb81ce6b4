/*
 * An immutable pair of drawable resource ids: the thumbnail shown in the grid and the overlay
 * frame that picking it applies.
 */
package telrevik.videocollage.Custom;

/**
 * One choice of the frame dialog: the thumbnail shown in the grid and the frame laid over the picture.
 */
public class FrameModel {
    private final int thumbId;
    private final int frmId;

    public FrameModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
