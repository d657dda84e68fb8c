/*
 * Reports how much of the file system root is used, as a percentage.
 */
package cn.com.ixvolio.tsmp.util;

import java.io.File;

/**
 * 磁盘使用率
 */
public class DeskUsage {

	public static Desk getDeskUsage() {
		File root = new File(File.separator);
		// The root is the path made of File.separator alone.
		return new Desk(root.getTotalSpace(), root.getUsableSpace());
	}

	public static class Desk {

		private long total;
		private long usable;

		public Desk(long total, long usable) {
			this.total = total;
			this.usable = usable;
		}

		/** 已使用的百分比 */
		public double getRate() {
			// With total 200 and usable 50 the rate is (200-50)*100/200 = 75.0. A total of 0 gives
			// 0, avoiding division by zero.
			return total == 0 ? 0 : (total - usable) * 100.0 / total;
		}
	}
}
