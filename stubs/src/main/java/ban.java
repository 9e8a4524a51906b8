/* Stand-in for the game's font renderer (ban): prints the text it is asked to draw. */
public class ban {
	/** Draws text at x, y in a colour */
	public int a(String text, int x, int y, int color) {
		System.out.println("[HUD] " + text);
		return 0;
	}
}
