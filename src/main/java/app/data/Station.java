/*
 * Serializable value object for one radio station. It carries the station's own fields plus its
 * category's ids, name and images, so a row can show category data without a separate lookup. All
 * fields are strings exactly as read from the station feed, including the view count. They are set
 * once in the constructor and exposed through getters only. Being Serializable lets instances be
 * written with Java serialization, for example into a Bundle.
 */
package app.data;

import java.io.Serializable;

public class Station implements Serializable {

    private String id;
    private String catId;
    private String title;
    private String radioId;
    private String url;
    /**
     * Kept as the raw response string, so parse it before comparing or sorting numerically.
     */
    private String totalViews;
    private String image;
    private String imageThumb;
    /**
     * A second category id from the feed, stored separately from catId with no check that the two
     * agree.
     */
    private String cid;
    private String categoryName;
    private String categoryImage;
    private String categoryImageThumb;

    public Station(String id,
                   String catId,
                   String title,
                   String radioId,
                   String url,
                   String totalViews,
                   String image,
                   String imageThumb,
                   String cid,
                   String categoryName,
                   String categoryImage,
                   String categoryImageThumb) {
        this.id = id;
        this.catId = catId;
        this.title = title;
        this.radioId = radioId;
        this.url = url;
        this.totalViews = totalViews;
        this.image = image;
        this.imageThumb = imageThumb;
        this.cid = cid;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
        this.categoryImageThumb = categoryImageThumb;
    }

    public String getId() {
        return id;
    }

    public String getCatId() {
        return catId;
    }

    public String getTitle() {
        return title;
    }

    public String getRadioId() {
        return radioId;
    }

    public String getUrl() {
        return url;
    }

    public String getTotalViews() {
        return totalViews;
    }

    public String getImage() {
        return image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public String getCid() {
        return cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryImageThumb() {
        return categoryImageThumb;
    }
}
