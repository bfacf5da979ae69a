/**
 * A puff; i is its frame, and a frame at or past mTex_Smok.length marks a free puff.
 */
public class Smoke {
	float x, y;
	int i;

	void set(float _x, float _y, int _i) {
		x = _x;
		y = _y;
		i = _i;
	}

}
