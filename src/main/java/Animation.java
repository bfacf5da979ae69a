/**
 * Holds one particle: set seeds its position, random drift, colour and size, then each update
 * moves it, pulls it down and shrinks it.
 */
public class Animation {
	public Animation() {
		x = -100;
		y = -100;
		vx = 0;
		vy = 0;
	}

	float x, y, vx, vy, scal;
	float r, g, b;
	int No = 0;
	float t;

	void set(float _x, float _y) {
		x = _x;
		y = _y;
		vx = (M.mRand.nextFloat() + 0.1f) * (M.randomBoolean() ? -0.03f : 0.03f);
		vy = (M.mRand.nextFloat() + 0.1f) * 0.06f;
		r = M.mRand.nextFloat();
		g = M.mRand.nextFloat();
		b = M.mRand.nextFloat();
		t = M.mRand.nextFloat();
		scal = M.mRand.nextFloat() + 1.0f;
	}

	void update() {
		x = x + vx;
		y = y + vy;
		vy = vy - 0.002f;
		if (scal > 0.1f) {
			// Shrinks faster the faster it drifts sideways; a vx of 0.03 takes 0.06 off each step.
			scal = scal - Math.abs(vx * 2);
		} else {
			// shrunk away: park off screen
			y = -100;
			x = -100;
		}
	}
}
