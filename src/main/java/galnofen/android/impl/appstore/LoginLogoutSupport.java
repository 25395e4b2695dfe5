/*
 * Optional store login and logout for an IAP plugin, each tied to an activity, behind a check of
 * whether they work now.
 */
package galnofen.android.impl.appstore;

import android.app.Activity;

/**
 * Implemented by an IAP plugin whose app store has its own login and logout.
 */
public interface LoginLogoutSupport
{
    /**
     * @return <code>true</code> if login and logout can be used now
     */
    boolean supportsLoginLogout();

    void login(Activity activity);

    void logout(Activity activity);
}
