/*
 * Location point tagged with a record id, a user id, a user type, timestamps and distance and
 * bearing strings. The constructor fills both its own fields and the lat and lng that the Location
 * superclass supplies.
 */
package asia.share.superayiconsumer.object;

public class AuntyLocation extends Location {
    public int id, userId;
    /**
     * Timestamps, distance and bearing are kept exactly as the strings passed in; nothing here
     * parses them or converts their units.
     */
    public String userType, createdAt, updatedAt, distance, bearing;

    public AuntyLocation(int id,
                         int userId,
                         double lat,
                         double lng,
                         String userType,
                         String createdAt,
                         String updatedAt,
                         String distance,
                         String bearing){
        this.id = id;
        this.userId = userId;
        this.lat = lat;
        this.lng = lng;
        this.userType = userType;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.distance = distance;
        this.bearing = bearing;
    }
}
