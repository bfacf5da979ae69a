/**
 * tap counts the jumps since the player last stood on a platform; ani is the trick animation of
 * the second jump.
 */
public class player {
	float x, y, vy;
	int tap, ani;
	boolean OnAir;

	// Placed for a new run, falling onto the first platform.
	void set(float _x, float _y) {
		x = _x;
		y = _y;
		setZero();
		OnAir = true;
	}

	// Standing on a platform: the next jump starts from the ground.
	void setZero() {
		vy = 0;
		tap = 0;
		ani = 0;
		OnAir = false;
	}

}
