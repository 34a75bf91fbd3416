/*
 * Stand-in for the leonids particle library: accepts the settings and the emit / stop calls, but
 * draws no particles.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

public class ParticleSystem {

	public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
	}

	public ParticleSystem setAcceleration(float acceleration, int angle) {
		return this;
	}

	public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
		return this;
	}

	public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
		return this;
	}

	/**
	 * Draws nothing; leonids would start emitting particles from the emitter view.
	 */
	public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
	}

	public void stopEmitting() {
	}
}
