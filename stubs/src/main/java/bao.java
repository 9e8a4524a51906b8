/* Stand-in for the game's HUD (bao): it draws nothing itself, and holds the chat. */
public class bao {
	private Chat chat = new Chat();
	
	/** Draws the HUD */
	public void a(float partialTicks, boolean screenOpen, int mouseX, int mouseY) {
	}
	
	/** The chat */
	public Chat b() {
		return chat;
	}
}

class Chat {
	/** Shows a line in the chat */
	public void a(fh line) {
		System.out.println("[CHAT] " + line.text);
	}
}
