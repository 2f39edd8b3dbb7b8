/*
 * Holds four float summary figures: maximum, minimum, mean and standard deviation.
 */
package com.lansadex.openkernel.search;

public class OpenSearchStatCollection {
   public float _max;
   public float _min;
   public float _mean;
   public float _stddev;
}
