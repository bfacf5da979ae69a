import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	Main mMain;

	protected void startApp() {
		// Built once: a startApp after pauseApp shows the same game again.
		if (mMain == null) {
			mMain = new Main(this);
			new Thread(mMain).start();
		}
		Display.getDisplay(this).setCurrent(mMain);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
