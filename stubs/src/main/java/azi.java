/*
 * Stand-in for the game, Minecraft 1.7.4, whose main class is azi: only the members that the mod and
 * its patcher use. Each line of standard input is one frame, naming the keys held in it.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class azi {
	private static azi instance;
	
	/** The player */
	public Player h = new Player();
	/** The world renderer */
	public WorldRenderer g = new WorldRenderer();
	/** The settings */
	public Settings u = new Settings();
	/** The font renderer */
	public ban l = new ban();
	/** The game directory */
	public File w;
	/** The open screen, null when none is */
	public Object n;
	/** The HUD */
	public bao r = new bao();
	/** Draws the world, then the HUD */
	private bmm renderer = new bmm();
	
	public azi(File gameDir) {
		w = gameDir;
		instance = this;
	}
	
	public static azi B() {
		return instance;
	}
	
	/** Runs one frame with the named keys held, such as "J X": draws it, sends the movement packets and prints the world line */
	public void frame(String keys) {
		Keys.hold(keys);
		renderer.b(0.0F);
		boolean onGround = new iv(h.s, h.C.b, h.C.b + 1.62D, h.u, false).g & new iw(h.s, h.C.b, h.C.b + 1.62D, h.u, 0.0F, 0.0F, false).g
				& new ix(0.0F, 0.0F, false).g;
		System.out.println("[WORLD] drawn: " + renderer.stone + " stone, " + renderer.ore + " ore; light " + renderer.light + "; on ground " + onGround);
	}
	
	public static void main(String[] args) throws Exception {
		azi game = new azi(new File(args.length > 0 ? args[0] : "."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			game.frame(line);
		}
	}
}

/** The player, standing at x = -0.5 */
class Player {
	/** Capabilities */
	public Capabilities bE = new Capabilities();
	/** x */
	public double s = -0.5D;
	/** z */
	public double u = 2.5D;
	/** Bounding box */
	public Box C = new Box();
}

class Capabilities {
	/** May fly */
	public boolean c;
}

class Box {
	/** The lowest y, at the feet */
	public double b = 64.0D;
}

class WorldRenderer {
	/** Reloads the world's chunks */
	public void a() {
		System.out.println("[RENDER] reload");
	}
}

class Settings {
	/** The debug screen is shown */
	public boolean ay;
}
