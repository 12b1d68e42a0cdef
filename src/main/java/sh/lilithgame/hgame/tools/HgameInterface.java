/*
 * Declares a single callback whose only argument is the saved-instance-state Bundle.
 */
package sh.lilithgame.hgame.tools;

import android.os.Bundle;

/**
 * Lets the privacy path hand the full startup back to the activity.
 */
public interface HgameInterface {
    void gotoInit(Bundle savedInstanceState);
}
