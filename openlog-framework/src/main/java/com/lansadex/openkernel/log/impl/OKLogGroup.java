/*
 * Lets a tree of log components and groups be switched by level in one call. Each member is added
 * at most once. Enable and EnableAllLevels walk the members, recursing into nested groups and
 * setting flags on components. The member list is read and changed only under the group's lock,
 * while the walk runs over a snapshot outside it.
 */
package com.lansadex.openkernel.log.impl;

import com.lansadex.openfoundation.util.XPArrayList;
import com.lansadex.openkernel.log.IOKLogComponent;
import com.lansadex.openkernel.log.IOKLogGroup;
import com.lansadex.openkernel.log.IOKLogLevel;

/**
 * A named group of log components and nested groups, enabled or disabled together.
 */
public class OKLogGroup implements IOKLogGroup
{
  private String m_name;
  /**
   * Holds components and nested groups together; the walks tell them apart with instanceof and
   * cast every non-group member to IOKLogComponent.
   */
  private XPArrayList m_members = new XPArrayList();

  public OKLogGroup(String name)
  {
    m_name = name;
  }

  public String GetName()
  {
    return m_name;
  }

  public boolean AddComponent(IOKLogComponent comp)
  {
    return AddMember(comp);
  }

  public boolean AddComponents(IOKLogComponent[] components)
  {
    // The |= always calls AddMember, so every element is tried, and the result is true if at least
    // one was new. For example, [a, a] on an empty group adds a once and returns true.
    boolean bAdded = false;
    for (int i = 0; i < components.length; i++)
    {
      bAdded |= AddMember(components[i]);
    }
    return bAdded;
  }

  public boolean AddGroup(IOKLogGroup nestedGroup)
  {
    return AddMember(nestedGroup);
  }

  public boolean AddGroups(IOKLogGroup[] nestedGroups)
  {
    boolean bAdded = false;
    for (int i = 0; i < nestedGroups.length; i++)
    {
      bAdded |= AddMember(nestedGroups[i]);
    }
    return bAdded;
  }

  public void Enable(IOKLogLevel level, boolean enable)
  {
    // The walk runs over a snapshot, so the lock is not held while nested groups and components
    // are called, and a member added meanwhile is left out of this pass.
    Object[] members = GetMembers();
    for (int i = 0; i < members.length; i++)
    {
      if (members[i] instanceof IOKLogGroup)
        ((IOKLogGroup)members[i]).Enable(level, enable);
      else
        ((IOKLogComponent)members[i]).Enable(level, enable);
    }
  }

  public void EnableAllLevels(boolean enable)
  {
    Object[] members = GetMembers();
    for (int i = 0; i < members.length; i++)
    {
      if (members[i] instanceof IOKLogGroup)
        ((IOKLogGroup)members[i]).EnableAllLevels(enable);
      else
        ((IOKLogComponent)members[i]).EnableAllLevels(enable);
    }
  }

  private synchronized Object[] GetMembers()
  {
    return m_members.ToArray();
  }

  private synchronized boolean AddMember(Object member)
  {
    // Duplicates are found with Contains, so adding the same member again returns false and keeps
    // a single entry.
    if (m_members.Contains(member))
      return false;
    m_members.Add(member);
    return true;
  }
}
