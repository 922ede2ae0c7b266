package asia.share.superayiconsumer.object;

/**
 * A point in degrees, optionally with the user standing there and that user's type.
 */
public class Location {
    public double lat, lng;
    public User user;
    public String userType;

    public Location() {
    }

    public Location(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public Location(double lat, double lng, User user, String userType) {
        this.lat = lat;
        this.lng = lng;
        this.user = user;
        this.userType = userType;
    }
}
