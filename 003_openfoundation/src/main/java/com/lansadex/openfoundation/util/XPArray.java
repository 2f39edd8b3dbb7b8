package com.lansadex.openfoundation.util;

public class XPArray {

	public static int BinarySearch(byte[] a, byte key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(char[] a, char key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(double[] a, double key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(float[] a, float key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(int[] a, int key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(String[] a, String key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(Object[] a, Object key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static int BinarySearch(Object[] a, Object Key, IXPComparer comparer) {
		return java.util.Arrays.binarySearch(a, Key, comparer);
	}

	public static int BinarySearch(short[] a, short key) {
		return java.util.Arrays.binarySearch(a, key);
	}

	public static void Sort(byte[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(byte[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(char[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(char[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(double[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(double[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(float[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(float[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(int[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(int[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(String[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(String[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(Object[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(Object[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Sort(short[] a) {
		java.util.Arrays.sort(a);
	}

	public static void Sort(short[] a, int fromIndex, int length) {
		try {
			java.util.Arrays.sort(a, fromIndex, fromIndex + length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	public static void Copy(Object srcArray, int srcIndex, Object destArray, int destIndex, int length) {
		try {
			System.arraycopy(srcArray, srcIndex, destArray, destIndex, length);
		}
		catch (Exception e) {
			throw XPException.GetInstance(e);
		}
	}

	/**
	 * Compares two arrays of long for equality.
	 * 
	 * @param a1Long the first array of long to compare.
	 * @param a2Long the second array of long to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final long[] a1Long, final long[] a2Long) {
		return java.util.Arrays.equals(a1Long, a2Long);
	}

	/**
	 * Compares two arrays of int for equality.
	 * 
	 * @param a1Integer the first array of int to compare.
	 * @param a2Integer the second array of int to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final int[] a1Integer, final int[] a2Integer) {
		return java.util.Arrays.equals(a1Integer, a2Integer);
	}

	/**
	 * Compares two arrays of short for equality.
	 * 
	 * @param a1Short the first array of short to compare.
	 * @param a2Short the second array of short to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final short[] a1Short, final short[] a2Short) {
		return java.util.Arrays.equals(a1Short, a2Short);
	}

	/**
	 * Compares two arrays of char for equality.
	 * 
	 * @param a1Character the first array of char to compare.
	 * @param a2Character the second array of char to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final char[] a1Character, final char[] a2Character) {
		return java.util.Arrays.equals(a1Character, a2Character);
	}

	/**
	 * Compares two arrays of byte for equality.
	 * 
	 * @param a1Byte the first array of byte to compare.
	 * @param a2Byte the second array of byte to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final byte[] a1Byte, final byte[] a2Byte) {
		return java.util.Arrays.equals(a1Byte, a2Byte);
	}

	/**
	 * Compares two arrays of boolean for equality.
	 * 
	 * @param a1Boolean the first array of boolean to compare.
	 * @param a2Boolean the second array of boolean to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final boolean[] a1Boolean, final boolean[] a2Boolean) {
		return java.util.Arrays.equals(a1Boolean, a2Boolean);
	}

	/**
	 * Compares two arrays of double for equality. Two NaN elements at the same
	 * position are treated as equal.
	 * 
	 * @param a1Double the first array of double to compare.
	 * @param a2Double the second array of double to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final double[] a1Double, final double[] a2Double) {
		if (a1Double == a2Double) {
			return true;
		}
		if (a1Double == null || a2Double == null) {
			return false;
		}

		int n = a1Double.length;
		if (a2Double.length != n) {
			return false;
		}

		// here main difference with Double.equal
		for (int i = 0; i < n; i++) {
			if (java.lang.Double.isNaN(a1Double[i]) && java.lang.Double.isNaN(a2Double[i])) {
				continue;
			}
			else if (a1Double[i] != a2Double[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares two arrays of float for equality. Two NaN elements at the same
	 * position are treated as equal.
	 * 
	 * @param a1Float the first array of float to compare.
	 * @param a2Float the second array of float to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain the same
	 *         elements in the same order.
	 */
	public static boolean Equals(final float[] a1Float, final float[] a2Float) {
		if (a1Float == a2Float) {
			return true;
		}
		if (a1Float == null || a2Float == null) {
			return false;
		}

		int n = a1Float.length;
		if (a2Float.length != n) {
			return false;
		}

		// here main difference with Float.equal
		for (int i = 0; i < n; i++) {
			if (java.lang.Float.isNaN(a1Float[i]) && java.lang.Float.isNaN(a2Float[i])) {
				continue;
			}
			else if (a1Float[i] != a2Float[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Compares two arrays of Object for equality.
	 * 
	 * @param a1Object the first array of Object to compare.
	 * @param a2Object the second array of Object to compare.
	 * @return <code>true</code> <B>iff</B> both arrays contain equal elements
	 *         in the same order.
	 */
	public static boolean Equals(final Object[] a1Object, final Object[] a2Object) {
		return java.util.Arrays.equals(a1Object, a2Object);
	}
}
