/*
 * Converts cache messages to and from bytes through one shared instance. It rejects any other type
 * when serializing and leaves the byte format to CacheMessage's static methods.
 */
package com.lansadex.openkernel.impl.sharedcache.serialization;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.impl.sharedcache.messages.CacheMessage;
import com.lansadex.openkernel.sharedcache.serialization.IOKSerializer;

public class CacheMessageSerializer implements IOKSerializer
{
  private static final CacheMessageSerializer ourInstance = new CacheMessageSerializer();

  public static CacheMessageSerializer GetInstance()
  {
    return ourInstance;
  }

  private CacheMessageSerializer()
  {
  }

  public byte[] Serialize(Object val)
  {
    // A null value also fails instanceof, so it gets the same unchecked XPException.
    if (!(val instanceof CacheMessage))
      throw new XPException("MessageSerializer.Serialize(): Unable to serialize value because it is not a CacheMessage.");

    return CacheMessage.Serialize((CacheMessage)val);
  }

  public Object Deserialize(byte[] val)
  {
    return CacheMessage.DeSerialize(val);
  }
}
