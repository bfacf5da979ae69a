/**
 * A ground tile; p is 2 for the first tile of a run (left joint), 1 for the last (right joint),
 * 0 otherwise.
 */
public class Foreground {
	float x, y;
	int p;

	void set(float _x, float _y, int _p) {
		x = _x;
		y = _y;
		p = _p;
	}

}
