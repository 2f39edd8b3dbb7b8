/*
 * Declares a general picker that returns one entity from an untyped array, unlike the DNS variant
 * that works on addresses.
 */
package com.lansadex.openkernel.http;

public interface IOKLoadBalancer
{

	public abstract Object loadBalance(Object entities[]);
}
