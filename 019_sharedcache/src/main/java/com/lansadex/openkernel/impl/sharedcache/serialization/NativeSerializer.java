/*
 * Turns any object into a byte array with standard Java object serialization and reads it back,
 * through one shared instance. Each call builds its own in-memory streams, so calls share no
 * state. Every IOException or missing class surfaces as an unchecked XPException that carries the
 * cause.
 */
package com.lansadex.openkernel.impl.sharedcache.serialization;

import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openkernel.sharedcache.serialization.IOKSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class NativeSerializer implements IOKSerializer
{
  private static final NativeSerializer ourInstance = new NativeSerializer();

  public static NativeSerializer GetInstance()
  {
    return ourInstance;
  }

  private NativeSerializer()
  {
  }

  public byte[] Serialize(Object val)
  {
    ByteArrayOutputStream bos = null;
    ObjectOutputStream oos = null;
    try
    {
      bos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(bos);
      // An object graph containing a non-Serializable object makes this throw
      // NotSerializableException, an IOException, so it ends up in the catch below.
      oos.writeObject(val);
      return bos.toByteArray();
    }
    catch (IOException e)
    {
      throw XPException.GetInstance("Error while serializing value (" + val + ") to byte array.", e);
    }
    finally
    {
      try
      {
        // If closing throws, its XPException replaces the pending return value or the exception
        // already in flight.
        if (oos != null)
        {
          oos.close();
        }
      }
      catch (IOException ex)
      {
        throw XPException.GetInstance("Cannot close output stream after serializing value (" + val + ").",ex);
      }
    }
  }

  public Object Deserialize(byte[] bytes)
  {
    ByteArrayInputStream bis = null;
    ObjectInputStream ios = null;
    try
    {
      bis = new ByteArrayInputStream(bytes);
      // The ObjectInputStream constructor reads the stream header, so an empty or corrupt array
      // already fails here and is reported as a de-serialization error.
      ios = new ObjectInputStream(bis);
      return ios.readObject();
    }
    catch (ClassNotFoundException ce)
    {
      throw XPException.GetInstance("Class not found while de-serializing byte array.", ce);
    }
    catch (IOException e)
    {
      throw XPException.GetInstance("Error while de-serializing value from byte array.", e);
    }
    finally
    {
      try
      {
        if (ios != null)
        {
          ios.close();
        }
      }
      catch (IOException ex)
      {
        throw XPException.GetInstance("Cannot close input stream after de-serialization.", ex);
      }
    }
  }
}
