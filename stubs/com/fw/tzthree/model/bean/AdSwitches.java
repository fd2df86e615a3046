// Stand-in for the ad kit's per-ad switches (set by its ad server, which is not here).
package com.fw.tzthree.model.bean;

public class AdSwitches {
	private Switch clickDown;

	public Switch getClickDown() {
		return clickDown;
	}

	public static class Switch {
		private boolean on;

		public boolean isOn() {
			return on;
		}
	}
}
