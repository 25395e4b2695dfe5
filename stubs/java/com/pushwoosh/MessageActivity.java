// Stand-in for the Pushwoosh push SDK's message activity (outside code, not available here).
// A plain Activity that the push receiver starts with the push's extras.
package com.pushwoosh;

import android.app.Activity;

public class MessageActivity extends Activity {
}
