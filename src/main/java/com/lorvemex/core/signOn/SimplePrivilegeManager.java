package com.lorvemex.core.signOn;

import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Simple implementation of the {@link IPrivilegeManager} interface which
 * supplies base implementations of all the methods in the interface
 * and allows subclasses to supply implementations of {@link #testPrivilege(String,String,IPrivilegeContext)}
 * or {@link #testPrivilege(String,IPrivilegeValue,IPrivilegeContext)}. This default implementation maintains
 * a {@link Map} of  <code>Map<String, ?></code> objects. When a privilege is tested,
 * the privilege is checked against the values in each
 * <code>Map</code> until a value is found where the <code>testPrivilege</code> method returns <code>true</code>.
 * <p>
 * Access to the privilege sets is guarded by a read/write lock.
 */
public class SimplePrivilegeManager
    implements IPrivilegeManager, Serializable
{
    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(SimplePrivilegeManager.class.getName());

    /**
     * Insertion order is not kept, so the order in which sets are searched by testPrivilege and
     * getPrivilege is unspecified.
     */
    private Map<String, Map<String,?>>  privilegeMap                 = new HashMap<>();
    /**
     * Keyed by set name and holds only sets added with a group; sets added without one have no
     * entry here.
     */
    private Map<String, String>         privilegeGroups              = new HashMap<>();
    private IPrivilegeContext           defaultContext;
    /**
     * Transient because locks are not serialised; readObject creates a new one.
     */
    private transient ReadWriteLock     lock                         = new ReentrantReadWriteLock();

    /**
     * Utility method to merge the two supplied privilege values. Returns:<br>
     *
     * <ul>
     *     <li> <b>newPriv</b> if currentPriv is <code>null</code></li>
     *     <li> <b>currentPriv</b> if newPriv is <code>null</code></li>
     *     <li> for two {@link IPrivilegeValue}s with the same id and type:
     *          the privilege id if both levels are <code>null</code>, the value with the non-null level
     *          if only one level is <code>null</code>, otherwise the value whose level equals
     *          <b>currentLevel | newLevel</b>, or a new privilege value with the same id and type
     *          and that combined level</li>
     *     <li> <code>null</code> (after logging an error) for two {@link IPrivilegeValue}s with different ids or types</li>
     *     <li> <b>currentPriv</b> if it is a String, else <b>newPriv</b> if it is a String</li>
     * </ul>
     *
     * @param currentPriv
     * @param newPriv
     * @return the merged privilege
     */
    public static Object mergePrivilegeValues(Object currentPriv, Object newPriv)
    {
        // When newPriv is null and currentPriv is not, this value stays the result unless a later
        // branch overrides it.
        Object result = null;
        if (newPriv == null)
            result = currentPriv;
        // This is not an else branch, so when both are null the result is null.
        if (currentPriv == null)
            result = newPriv;
        else if (currentPriv instanceof IPrivilegeValue && newPriv instanceof IPrivilegeValue)
        {
            IPrivilegeValue currentValue = (IPrivilegeValue)currentPriv;
            IPrivilegeValue newValue = (IPrivilegeValue)newPriv;
            // Ids and types are compared with StringUtils.compareStrings, so the result depends on
            // how it treats nulls.
            if (StringUtils.compareStrings(currentValue.getPrivilegeId(), newValue.getPrivilegeId()) &&
                StringUtils.compareStrings(currentValue.getPrivilegeType(), newValue.getPrivilegeType()))
            {
                // With both levels null, the bare privilege id string is returned in place of a
                // value object.
                if (currentValue.getPrivilegeLevel() != null || newValue.getPrivilegeLevel() != null)
                {
                    if (newValue.getPrivilegeLevel() == null)
                        result = currentValue;
                    else if (currentValue.getPrivilegeLevel() == null)
                        result = newValue;
                    else
                    {
                        // Levels are merged as bit flags. For example, 3|1 = 3 returns
                        // currentValue unchanged, 1|3 = 3 returns newValue, and 1|2 = 3 builds a
                        // new PrivilegeValue.
                        int newLevel = currentValue.getPrivilegeLevel().intValue() | newValue.getPrivilegeLevel().intValue();
                        // An existing object is reused when one side already holds every bit, so
                        // no new value is created.
                        if (newLevel == (currentValue.getPrivilegeLevel().intValue()))
                            result = currentValue;
                        else if (newLevel == (newValue.getPrivilegeLevel().intValue()))
                            result = newValue;
                        else
                            result = new PrivilegeValue(currentValue.getPrivilegeId(),
                                                        newLevel,
                                                        currentValue.getPrivilegeType());
                    }

                }
                else
                    result = currentValue.getPrivilegeId();
            }
            else
                logger.log(Logger.LOG_ERROR, "Attempting to merge privileges with different ids and/or types:" + currentValue.getPrivilegeId() + " " + newValue.getPrivilegeId() + currentValue.getPrivilegeType() + " " + newValue.getPrivilegeType());
        }
        else if (currentPriv instanceof String)
            result = currentPriv;
        else if (newPriv instanceof String)
            result = newPriv;
        // Mixed inputs, such as an IPrivilegeValue with a String, fall through to the String
        // checks, so the String side wins.
        return result;
    }

    /**
     * Sets the privilege context to be used by this privilege manager if no other
     * context is specified. This is used by the {@link #testPrivilege(String)} and
     * {@link #testAllPrivileges(Set)} methods.
     *
     * @param context
     */
    public void setPrivilegeContext(IPrivilegeContext context)
    {
        // Not guarded by the lock; it is read by the single-argument test methods.
        defaultContext = context;
    }

    /**
     * Returns the default privilege context to be used by this privilege manager.
     *
     * @return  the default privilege context to be used by this privilege manager
     */
    public IPrivilegeContext getPrivilegeContext()
    {
        return defaultContext;
    }

    /**
     * Adds a privilege set (i.e. a map of privileges) to the manager's collection.
     *
     * @param setName the unique name for the privilege set
     * @param privilegeSet the privileges to add to the set
     */
    public void addPrivilegeSet(String setName, Map<String,?> privilegeSet)
    {
        addPrivilegeSet(setName, null, privilegeSet);
    }

    /**
     * Adds a privilege set (i.e. a map of privileges) to the manager's collection. A
     * group name can also be passed in which is used by the {@link #removePrivilegeGroup(String)}
     * method. Nothing is added if the privileges are <code>null</code>.
     *
     * @param setName the unique name for the privilege set
     * @param groupName the name of the group to which the set belongs
     * @param privileges the privileges to add to the set
     */
    public void addPrivilegeSet(String setName, String groupName, Map<String,?> privileges)
    {
        // A null map is ignored silently rather than replacing or removing an existing set.
        if (privileges != null)
        {
            lock.writeLock().lock();
            try
            {
                // Replaces any set already held under this name. The map is stored by reference,
                // so later changes by the caller are seen by privilege tests.
                privilegeMap.put(setName, privileges);
                // When groupName is null, an earlier group entry for this set name is kept.
                if (groupName != null)
                    privilegeGroups.put(setName, groupName);
            }
            finally
            {
                lock.writeLock().unlock();
            }
        }
    }

    /**
     * Tests the privilege using the default privilege context.
     *
     * @param privilege the privilege to test for
     * @return <code>true</code> if the privilege test passes, otherwise <code>false</code>
     *
     * @see #testPrivilege(String,IPrivilegeContext)
     */
    public boolean testPrivilege(String privilege)
    {
        // The default context may be null; it is passed on unchecked.
        return testPrivilege(privilege, defaultContext);
    }

    /**
     * Tests all the privileges using the default privilege context.
     *
     * @param privileges the set of privileges to check for
     * @return <code>true</code> if every privilege test passes. If the <code>Set</code> is
     *         empty <code>true</code> will be returned.
     *
     * @see #testAllPrivileges(Set,IPrivilegeContext)
     */
    public boolean testAllPrivileges(Set<String> privileges)
    {
        return testAllPrivileges(privileges, defaultContext);
    }

    /**
     * Removes a privilege set from the manager's collection.
     *
     * @param setName the unique name for the privilege set to remove
     */
    public void removePrivilegeSet(String setName)
    {
        lock.writeLock().lock();
        try
        {
            // Both maps are updated under one write lock, so readers never see a set without its
            // group entry.
            privilegeMap.remove(setName);
            privilegeGroups.remove(setName);
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns whether the manager contains a privilege set with the specified
     * name.
     *
     * @param setName the unique name for the privilege set to find
     * @return <code>true</code> if the specified privilege set is in the manager,
     *         <code>false</code> otherwise
     */
    public boolean containsPrivilegeSet(String setName)
    {
        lock.readLock().lock();
        try
        {
            return privilegeMap.containsKey(setName);
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    /**
     * Removes all the privilege sets in the specified group from the manager.
     *
     * @param groupName
     */
    public void removePrivilegeGroup(String groupName)
    {
        lock.writeLock().lock();
        try
        {
            // The explicit iterator is needed so entries can be removed during the loop without a
            // ConcurrentModificationException.
            for (Iterator<String> iter = privilegeGroups.keySet().iterator(); iter.hasNext(); )
            {
                String setName = iter.next();
                String name = privilegeGroups.get(setName);
                // A null groupName never matches, because stored names are never null.
                if (name != null && name.equals(groupName))
                {
                    privilegeMap.remove(setName);
                    iter.remove();
                }
            }
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    /**
     * Removes all the privileges for all the groups in this manager leaving
     * it empty.
     */
    public void removeAllPrivileges()
    {
        lock.writeLock().lock();
        try
        {
            privilegeMap.clear();
            privilegeGroups.clear();
        }
        finally
        {
            lock.writeLock().unlock();
        }
    }

    /**
     * Returns whether the manager contains a privilege set with the specified
     * group name.
     *
     * @param groupName the name of the group to find
     * @return <code>true</code> if the manager has at least one privilege set
     *         belonging to the specified group
     */
    public boolean containsPrivilegeGroup(String groupName)
    {
        lock.readLock().lock();
        try
        {
            // A linear scan over every grouped set, since groups are stored as values rather than
            // keys.
            for (String setName : privilegeGroups.keySet())
            {
                String name = privilegeGroups.get(setName);
                if (name != null && name.equals(groupName))
                    return true;
            }
            return false;
        }
        finally
        {
            lock.readLock().unlock();
        }
    }

    /**
     * Creates a new manager holding the same privilege sets as this one.
     * The privilege maps themselves are shared, not copied; group names
     * and the default context are not copied.
     *
     * @return A copy of the object.
     */
    public IPrivilegeManager copyManager()
    {
        // The new manager gets its own lock and its own outer map, but shares the inner privilege
        // maps with this one.
        SimplePrivilegeManager newManager = new SimplePrivilegeManager();
        lock.readLock().lock();
        try
        {
            for (String setName : privilegeMap.keySet())
            {
                Map<String, ?> map = privilegeMap.get(setName);
                newManager.privilegeMap.put(setName, map);
            }
        }
        finally
        {
            lock.readLock().unlock();
        }
        return newManager;
    }

    /**
     * Returns whether a user having this privilege manager would be
     * allowed to perform the privilege specified in this context.
     * <p>
     * This implementation looks up the privilege in each privilege set. Depending
     * on the value found, {@link #testPrivilege(String,String,IPrivilegeContext)} or
     * {@link #testPrivilege(String,IPrivilegeValue,IPrivilegeContext)} is called; if no value
     * is found (or there are no privilege sets) the String version is called with <code>null</code>.
     * If any call returns <code>true</code>, then <code>true</code> is returned
     * by this method.
     *
     * @param privilege the privilege to check for
     * @param context the privilege context
     * @return <code>true</code> if the privilege test passes
     *
     * @see #testAllPrivileges(Set)
     * @see #testPrivilege(String,IPrivilegeValue,IPrivilegeContext)
     * @see #testPrivilege(String,String,IPrivilegeContext)
     */
    protected boolean testPrivilege(String privilege, IPrivilegeContext context)
    {
        boolean privileged = false;
        // The read lock is held for the whole loop, including calls to overridable testPrivilege
        // methods. Those calls must not take the write lock, or the thread will deadlock.
        lock.readLock().lock();
        try
        {
            if (!privilegeMap.isEmpty())
            {
                for (Iterator iterator = privilegeMap.values().iterator(); iterator.hasNext(); )
                {
                    Map<String, ?> map = (Map<String, ?>) iterator.next();
                    // Values of any type other than String or IPrivilegeValue are skipped without
                    // a test.
                    Object privilegeValue = map.get(privilege);
                    if (privilegeValue instanceof String)
                    {
                        Boolean result = testPrivilege(privilege, (String)privilegeValue, context);
                        // A null Boolean from a subclass is treated as false.
                        if (result!=null && result)
                        {
                            privileged = true;
                            break;
                        }
                    }
                    else if (privilegeValue instanceof IPrivilegeValue)
                    {
                        Boolean result = testPrivilege(privilege, (IPrivilegeValue)privilegeValue, context);
                        if (result!=null && result)
                        {
                            privileged = true;
                            break;
                        }
                    }
                    // if the value is not present call the string version to give
                    // subclasses a chance
                    else if (privilegeValue==null)
                    {
                        // Casting to String picks the String overload; the subclass may still
                        // grant a privilege that no set holds.
                        Boolean result = testPrivilege(privilege, (String)null, context);
                        if (result!=null && result)
                        {
                            privileged = true;
                            break;
                        }
                    }

                }
            }

            // if there are no privileges then call the string version to give
            // subclasses a chance
            else
            {
                // With no sets at all, the String overload is still called once with null. The
                // default returns false, so the test fails unless a subclass overrides it.
                Boolean result = testPrivilege(privilege, (String)null, context);
                if (result!=null && result)
                {
                    privileged = true;
                }
            }

        }
        finally {
            lock.readLock().unlock();
        }
        // Logged after the lock is released, so logging never runs under the lock.
        if (logger.isDebugEnabled())
            logger.log(Logger.LOG_DEBUG, "Privilege check for "+privilege +" returned "+privileged);
        return privileged;
    }

    /**
     * Returns whether a user having this privilege manager would be
     * allowed to perform all the privileges specified in this context.
     * <p>
     * This implementation calls {@link #testPrivilege(String,IPrivilegeContext)} for each
     * privilege and stops at the first one that fails.
     *
     * @param privilegesSet the privileges to check
     * @param context the privilege context
     * @return <code>true</code> if all privilege tests pass
     *
     * @see #testAllPrivileges(Set)
     * @see #testPrivilege(String,IPrivilegeContext)
     */
    protected boolean testAllPrivileges(Set<String> privilegesSet, IPrivilegeContext context)
    {
        boolean privileged = true;
        // ReentrantReadWriteLock allows the nested read locks taken by testPrivilege. Holding the
        // lock here keeps the sets unchanged for the whole check.
        lock.readLock().lock();
        try
        {
            // An empty set returns true; a null set throws NullPointerException.
            for (String privilege : privilegesSet)
            {
                if (!testPrivilege(privilege, context))
                {
                    privileged = false;
                    break;
                }
            }
        }
        finally
        {
            lock.readLock().unlock();
        }
        return privileged;
    }

    /**
     * Returns whether the specified privilege is held by a user.
     * The default implementation of this method returns <code>true</code>
     * if the supplied privilege is not <code>null</code> or empty. Subclasses
     * should override this method to supply their own privilege checking
     * behavior.
     *
     * @param privilegeId the id of the privilege to test
     * @param privilege the privilege value to test, <code>null</code> if there is
     *        no privilege value present
     * @param privilegeContext the privilege context
     *
     * @return <code>false</code> if <b>privilege</b> is <code>null</code> or empty,
     *         otherwise <code>true</code>
     */
    protected Boolean testPrivilege(String privilegeId, String privilege, IPrivilegeContext privilegeContext)
    {
        // Null and empty values fail the test; any other string passes.
        return StringUtils.notEmpty(privilege);
    }
    
    /**
     * Returns the privilege with the specified id. The default implementation
     * iterates through the manager's privilege sets to
     * find the first non-null value. If no privilege set contains
     * the specified id, <code>null</code> is returned.
     *
     * @param privilegeId the id of the privilege to obtain
     *
     * @return the privilege value or <code>null</code>
     *         if no privilege with the specified id can be found.
     */
    protected Object getPrivilege(String privilegeId)
    {
        lock.readLock().lock();
        try
        {
            if (!privilegeMap.isEmpty())
            {
                Map<String, ?> map;
                for (Iterator iterator = privilegeMap.values().iterator(); iterator.hasNext(); )
                {
                    map = (Map<String, ?>)iterator.next();
                    // The first set in HashMap iteration order wins when several sets hold the id.
                    if (map.get(privilegeId)!=null)
                        return map.get(privilegeId);
                }
            }
            return null;
        }
        finally
        {
            lock.readLock().unlock();
        }
    }
    
    /**
     * Returns whether the specified privilege if held by a user.
     * The default implementation of this method returns <code>true</code>
     * if the privilege level of supplied privilege is <code>null</code>
     * or if the privilege level is an integer other than zero. Subclasses should override
     * this method to supply their own privilege checking behavior.
     *
     * @param privilegeId the id of the privilege to test
     * @param privilege the privilege value to test privileges for
     * @param privilegeContext the privilege context
     *
     * @return <code>true</code> if the privilege level is <code>null</code> or non-zero
     */
    protected Boolean testPrivilege(String privilegeId, IPrivilegeValue privilege, IPrivilegeContext privilegeContext)
    {
        // A level of 0 denies; null or any non-zero level grants. The privilege argument must not
        // be null.
        return privilege.getPrivilegeLevel() == null || privilege.getPrivilegeLevel().intValue() != 0;
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        // The transient lock is null after deserialisation and must be recreated before any locked
        // method runs.
        lock = new ReentrantReadWriteLock();
    }

    /**
     * Simple {@link IPrivilegeValue} holding a privilege id, level and type.
     *
     * @see IPrivilegeContext
     * @see IPrivilegeManager
     */
    private static class PrivilegeValue
        implements IPrivilegeValue
    {
        private String  privilegeId;
        private Integer privilegeLevel;
        private String  privilegeType;

        /**
         * Creates a new <code>PrivilegeValue</code>
         */
        protected PrivilegeValue(String privilegeId, Integer privilegeLevel, String privilegeType)
        {
            // Level may be null; in that case the default test grants the privilege.
            this.privilegeId = privilegeId;
            this.privilegeLevel = privilegeLevel;
            this.privilegeType = privilegeType;
        }

        /**
         * Sets the privilegeId.
         * @param privilegeId
         * @throws PropertyValidationException
         */
        public void setPrivilegeId(String privilegeId) throws PropertyValidationException
        {
            this.privilegeId = privilegeId;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String getPrivilegeId()
        {
            return privilegeId;
        }

        /**
         * Sets the privilegeLevel.
         * @param privilegeLevel
         * @throws PropertyValidationException
         */
        public void setPrivilegeLevel(Integer privilegeLevel) throws PropertyValidationException
        {
            this.privilegeLevel = privilegeLevel;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Integer getPrivilegeLevel()
        {
            return privilegeLevel;
        }

        /**
         * Sets the privilegeType.
         * @param privilegeType
         * @throws PropertyValidationException
         */
        public void setPrivilegeType(String privilegeType) throws PropertyValidationException
        {
            this.privilegeType = privilegeType;
        }

        /**
         * @return the privilegeType, see {@link #setPrivilegeType}
         */
        @Override
        public String getPrivilegeType()
        {
            return privilegeType;
        }

    } // PrivilegeValue class
}
