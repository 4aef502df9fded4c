/*
 * Holds an array of Data items, exposed through a getter.
 */
package pyra.naijayan.models.instapojo;

public class InstagramResponse {
    private Data[] items;

    public Data[] getItems() {
        return items;
    }

}
