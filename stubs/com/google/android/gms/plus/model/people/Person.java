// Stand-in for Google+'s Person: a person's id, name, image, birthday and gender.
package com.google.android.gms.plus.model.people;

/**
 * A plain value class built by tests, whereas the SDK's Person is an interface; getImage makes a
 * new Image on each call.
 */
public final class Person {

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
    }

    public static final class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String id;
    private final String displayName;
    private final String imageUrl;
    private final String birthday;
    private final int gender;

    public Person(String id, String displayName, String imageUrl, String birthday, int gender) {
        this.id = id;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.birthday = birthday;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** null when the person has no image. */
    public Image getImage() {
        return imageUrl != null ? new Image(imageUrl) : null;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }
}
