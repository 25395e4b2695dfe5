// Stand-in for the host game's save-game restorer, which GalnofenUnityActivity calls before the
// engine starts. The host's real one is not part of this SDK; this one has no saves to restore.
package com.savegame;

import android.content.Context;

public final class SavesRestoring {

    private SavesRestoring() {
    }

    public static void DoSmth(Context context) {
    }
}
