public class mMath {

	static final double SQRT3 = Math.sqrt(3);

	// CLDC 1.1's Math has no atan. The argument is brought down to at most tan(pi/12), where
	// the series x - x^3/3 + x^5/5 - ... converges fast.
	static double atan(double x) {
		if (x < 0)
			return -atan(-x);
		if (x > 1)
			return Math.PI / 2 - atan(1 / x);
		if (x > 2 - SQRT3)
			return Math.PI / 6 + atan((x * SQRT3 - 1) / (x + SQRT3));
		double sum = 0, term = x;
		for (int n = 1; n < 40; n += 2) {
			sum += term / n;
			term *= -x * x;
		}
		return sum;
	}

}
