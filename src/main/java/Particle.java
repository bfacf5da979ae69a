/**
 * A piece of the game-over burst.
 */
public class Particle {
	float x, y, vx, vy;

	void set(float _x, float _y, float _vx, float _vy) {
		x = _x;
		y = _y;
		vx = _vx;
		vy = _vy;
	}

	void update() {
		x = x + vx;
		y = y + vy;
	}

}
