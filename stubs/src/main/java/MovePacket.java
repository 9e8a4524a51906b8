/* Stand-in for what the game's movement packets (iv, iw, ix) share: the on-ground flag. */
public class MovePacket {
	/** On ground */
	public boolean g;
	
	MovePacket(boolean onGround) {
		g = onGround;
	}
}
