/*
 * Immutable holder for one category's id, name and image, built by the category screen from each
 * entry of the category list response.
 */
package app.data;

public class Category {
    private String id;
    private String name;
    private String image;

    public Category(String id, String name, String image, String imageThumb) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
