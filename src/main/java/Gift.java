/**
 * no below 12 is the gift's picture and means not yet taken; 13 means taken.
 */
public class Gift {
	float x, y;
	int no;

	void set(float _x, float _y, int _no) {
		x = _x;
		y = _y;
		no = _no;
	}

}
