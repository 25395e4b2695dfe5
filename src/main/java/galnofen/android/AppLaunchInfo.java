/*
 * Immutable value holding launch statistics: the previous launch time, the total launch count and
 * whether the previous session crashed. equals and hashCode use all three fields, so instances
 * compare by value.
 */
package galnofen.android;

import java.util.Date;

/**
 * Represents the information of your application launches
 *
 */
public class AppLaunchInfo {
    private final Date previousLaunchDate;
    private final long totalLaunches;
    private final boolean isPreviousSessionCrashed;

    protected AppLaunchInfo(long previousLaunched, long totalLaunches, boolean isPreviousSessionCrashed) {
        // A timestamp of 0 means there was no previous launch, so getPreviousLaunchDate returns
        // null. Any other value is read as milliseconds since the epoch.
        if (previousLaunched != 0)
            this.previousLaunchDate = new Date(previousLaunched);
        else
            this.previousLaunchDate = null;
        this.totalLaunches = totalLaunches;
        this.isPreviousSessionCrashed = isPreviousSessionCrashed;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = true;

        // The do/while(false) lets each failing check break out with ret set to false. Falling
        // through to the end without a break leaves ret true.
        do {
            if (this == o) break;

            if (o == null || getClass() != o.getClass()) {
                ret = false;
                break;
            }
            AppLaunchInfo that = (AppLaunchInfo) o;
            if (isPreviousSessionCrashed != that.isPreviousSessionCrashed) {
                ret = false;
                break;
            }
            if (totalLaunches != that.totalLaunches) {
                ret = false;
                break;
            }
            if (previousLaunchDate != null ? !previousLaunchDate.equals(that.previousLaunchDate) : that.previousLaunchDate != null) ret = false;

        } while (false);

        return ret;

    }

    public Date getPreviousLaunchDate() {
        return previousLaunchDate;
    }

    public long getTotalLaunches() {
        return totalLaunches;
    }

    @Override
    public int hashCode() {
        int result = previousLaunchDate != null ? previousLaunchDate.hashCode() : 0;
        // Folds the 64-bit count into an int by XORing its high and low halves. For example, 5
        // stays 5 because its high half is 0.
        result =31 * result + (int) (totalLaunches ^ (totalLaunches >>> 32));
        result = 31 * result + (isPreviousSessionCrashed ? 1 : 0);
        return result;
    }

    /*
     * @return true if previous session crashes
     */
    public boolean isPreviousSessionCrashed() {
        return isPreviousSessionCrashed;
    }
}
