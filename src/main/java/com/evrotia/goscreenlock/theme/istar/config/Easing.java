package com.evrotia.goscreenlock.theme.istar.config;

public final class Easing {
	
	// Decelerating move from init to end over dur; returns init before the start and end after dur.
	public static float decelerate(float init, float end, long dur, long pass) {
		float result = init;
		if(pass >= 0) {
			// Coefficient chosen so that a*dur*dur/2 equals end - init; the curve starts at full
			// speed and slows to zero at dur.
			float a = (end - init) * 2 / (dur * dur);
			result = end;
			// pass >> 1 halves pass in integer steps, so odd values drop the half; with dur 50 and
			// pass 50 the result lands on end.
			if(pass <= dur) result = (a * dur * pass + init) - (a * pass * (pass >> 1));
		}
		return result;
	}
	
	// Ease-in then ease-out from init to end over 87 steps; returns init before the start and end after it.
	private static float curveSegment(float init, float end, long pass) {
		float result = init;
		if(pass >= 0) {
			// Splits the span into two halves of 43 steps each, accelerating through the first and
			// decelerating through the second.
			float a = (end - init) / (43 * 43);
			float b = 43 * a;
			result = end;
			if(pass <= 87) {
				float c;
				float d;
				if(pass <= 43) {
					c = 0;
					d = a * pass * (pass >> 1);
				} else {
					// Distance already covered by the first half, a*43*43/2, which is half of end
					// - init.
					c = b * 43 / 2;
					d = b * (pass - 43) - (a * (pass - 43) * ((pass - 43) >> 1));
				}
				result = init + c + d;
			}
		}
		return result;
	}

	// Accelerates toward end for 200, then overshoots and settles on end with damped bounces.
	public static float interpolate(float init, float end, long pass) {
		float result = end;
		if(pass < 0) {
			result = init;
		} else if(pass <= 200) {
			// Always false inside this branch; the outer test already decided the same range.
			if(pass < 0) {
				result = init;
			} else if(pass <= 200) {
				result = init + (end - init) * 2 / (200 * 200) * pass * (pass >> 1);
			}
		} else if(pass > 200) {
			// Overshoot amplitude: a quarter of the initial move times a half, so a move of 200
			// gives an overshoot of 25.
			float a = ((end - init) / 200) / 2 * 50;
			a *= 0.5f;
			long x = pass - 200;
			if(x >= 0 && x <= 400) {
				if(x < 50) {
					result = decelerate(end, end + a, 50, x);
				} else if(x - 50 < 43.5 * 2) {
					result = curveSegment(end + a, end - a / 2, x - 50);
				} else if (x - 50 < 87 * 2) {
					result = curveSegment(end - a / 2, end + a / 4, x - 87 - 50);
				} else if (x - 50 < 87 * 3) {
					result = curveSegment(end + a / 4, end - a / 8, x - 87 * 2 - 50);
				} else if (x - 50 < 87 * 4) {
					result = curveSegment(end - a / 8, end, x - 87 * 3 - 50);
				}
					
			}
		}
		return result;
	}
	
}
