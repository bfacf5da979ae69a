// Stand-in for the ad SDK's VservManager, which cannot be had here: it shows no ad and ends the
// MIDlet it was given.
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
	MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
