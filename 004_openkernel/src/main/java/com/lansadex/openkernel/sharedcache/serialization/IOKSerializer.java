package com.lansadex.openkernel.sharedcache.serialization;

/**
 * Base interface for all Serializers
 *
 */
public interface IOKSerializer {

	public abstract byte[] Serialize(Object data);

	public abstract Object Deserialize(byte[] arrData);
}
