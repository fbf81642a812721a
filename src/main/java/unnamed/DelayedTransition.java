package unnamed;

/**
 * Swaps scenes on its own thread after one second.
 */
final class DelayedTransition implements Runnable {
	private final Scene fromScreen, toScreen;
	
	DelayedTransition(MainCanvas m, Scene b1, Scene b2) {
		fromScreen = b1;
		toScreen = b2;
	}
	
	public final void run() {
		try {
			Thread.sleep(1000L);
		} catch (InterruptedException interruptedexception) {
			interruptedexception.printStackTrace();
		}
		// The old scene is released before the new one initialises, and it is marked finished last so
		// the new scene is never marked finished before init finishes.
		fromScreen.release();
		toScreen.init();
		toScreen.markFinished();
	}
}
