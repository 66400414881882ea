package bravetor.photopenaamlikhe.model;

/**
 * A gradient choice: the thumbnail shown in a list and the image it puts on the canvas.
 */
public class FrameItem {
    private int frameResource;
    private int imageId;

    public FrameItem(int frameResource, int imageId) {
        this.frameResource = frameResource;
        this.imageId = imageId;
    }

    public int getFrameResource() {
        return frameResource;
    }

    public int getImageId() {
        return imageId;
    }
}
