/* Stand-in for the game's movement packet with a position (iv). */
public class iv extends MovePacket {
	public iv(double x, double y, double stance, double z, boolean onGround) {
		super(onGround);
	}
}
