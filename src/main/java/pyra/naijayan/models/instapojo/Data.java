/*
 * Read-only holder of an image string and a caption string.
 */
package pyra.naijayan.models.instapojo;

public class Data {
    private String image;
    private String caption;

    public String getImage() {
        return image;
    }

    public String getCaption() {
        return caption;
    }
}
