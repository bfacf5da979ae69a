/**
 * Holds a single x, y position, assigned together by set.
 */
public class Background {
	float x, y;

	void set(float _x, float _y) {
		x = _x;
		y = _y;
	}

}
