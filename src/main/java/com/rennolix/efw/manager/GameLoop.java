package com.rennolix.efw.manager;

import com.rennolix.efw.controller.AnimationHolder;

/**
 * This is the game loop thread for user-defined UI components.
 * 
 */
final class GameLoop implements Runnable {

	/**
	 * Midlet instance.
	 */
	private EMidlet midlet;

	/**
	 * State of the loop thread.
	 */
	private volatile boolean running;

	/**
	 * Whether ticking is paused.
	 */
	private volatile boolean paused;

	/**
	 * Creates a new instance of GameLoop.
	 * 
	 * @param midlet
	 *            is the instance of EMidlet class
	 */
	public GameLoop(EMidlet midlet) {
		this.midlet = midlet;
		this.running = true;
		this.paused = false;
	}

	/**
	 * Returns whether ticking is paused.
	 * 
	 * @return true if ticking is paused.
	 */
	public final boolean isPaused() {
		return paused;
	}

	/**
	 * Pauses or resumes ticking.
	 * 
	 * @param b
	 *            true pauses ticking, false resumes it.
	 */
	public final void setPaused(boolean b) {
		this.paused = b;
	}

	/**
	 * Stops the thread.
	 */
	public final void stop() {
		running = false;
	}

	/**
	 * Fixed-step loop. Each tick advances world time by tickDuration from the last world time, not
	 * by elapsed wall time.
	 */
	public final void run() {
		while (running) {
			long start = System.currentTimeMillis();
			// While paused, the loop keeps sleeping each tick without advancing time.
			if (!paused) {
				int time = AnimationHolder.getInstance().getLastWorldTime()
						+ midlet.userCanvas.tickDuration;
				AnimationHolder.getInstance().animate(time);
				midlet.userCanvas.tick();

			}
			try {
				// Sleeps for the rest of the tick. For example, tickDuration 50 with 12 ms of work
				// gives 38 ms. It never sleeps less than 1 ms, even when a tick overruns.
				Thread.sleep(Math.max(1L, midlet.userCanvas.tickDuration
						- System.currentTimeMillis() + start));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}
