package galnofen.android.impl;

import galnofen.android.GalnofenException;

public class PluginException extends GalnofenException {
	protected PluginException(String e) {
        super(e);
    }

    protected PluginException(String e, Throwable cause) {
        super(e, cause);
    }

}
