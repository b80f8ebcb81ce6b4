package telrevik.videocollage.Model;

/**
 * State shared between the editor's screens.
 */
public class GllobalItem {
    /**
     * Index of the picture where the slideshow preview resumes.
     */
    public static int CountValue = 0;
}
