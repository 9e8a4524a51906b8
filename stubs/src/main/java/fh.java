/* Stand-in for the game's chat line (fh). */
public class fh {
	final String text;
	
	public fh(String text) {
		this.text = text;
	}
}
