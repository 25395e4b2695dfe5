package galnofen.android;

/**
 * Represents the complete information of the GeoIP location of a device's
 * Internet connection.
 */
public class GeoIpLocation {
    private final String country;
    private final String city;
    private final String region;

    /**
     * Empty strings, never null, so getters and equals never see null.
     */
    public GeoIpLocation() {
        this.country = "";
        this.city = "";
        this.region = "";
    }

    /**
     * Constructor.
     *
     * @param country i.e. "US"
     * @param city i.e. "San Francisco"
     * @param region i.e. "California"
     */
    public GeoIpLocation(String country, String city, String region) {
        // Null arguments are turned into empty strings, which makes the null checks in equals and
        // hashCode never true.
        this.country = (country == null ? "" : country);
        this.city = (city == null ? "" : city);
        this.region = (region == null ? "" : region);
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = true;

        do {
            if (this == o) break;

            if (o == null || getClass() != o.getClass()) {
                ret = false;
                break;
            }
            GeoIpLocation that = (GeoIpLocation) o;
            if (city != null ? !city.equals(that.city) : that.city != null) {
                ret = false;
                break;
            }
            if (country != null ? !country.equals(that.country) : that.country != null) {
                ret = false;
                break;
            }
            if (region != null ? !region.equals(that.region) : that.region != null) ret = false;

        } while (false);

        return ret;
    }

    /**
     * Returns the GeoIP lookup city.
     */
    public String getCity() {
        return this.city;
    }

    /**
     * Returns the GeoIP lookup country.
     */
    public String getCountry() {
        return this.country;
    }

    /**
     * Returns the GeoIP lookup region.
     */
    public String getRegion() {
        return this.region;
    }

    @Override
    public int hashCode() {
        int result = country != null ? country.hashCode() : 0;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (region != null ? region.hashCode() : 0);
        return result;
    }
}
