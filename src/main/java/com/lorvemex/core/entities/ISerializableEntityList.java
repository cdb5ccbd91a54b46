package com.lorvemex.core.entities;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A serializable wrapper around a list of entities. The methods below mirror java.util.List
 * without extending it, so the wrapper is itself an IEntity and can be serialized as one.
 */
public interface ISerializableEntityList<T extends IEntity> extends IEntity, IXMLSerializable, Iterable<T>
{
    /**
     * Adds the Entities contained in the array to this IEntityList
     * @param array Array of entities to be added to this IEntityList
     */
    public void populateFromArray( final T [] array );
    
    /**
     * Adds the contents of this IEntityList to the supplied array.
     * Populates the array of method arguments with the contents of the List.
     * @param    array - array to populate. This will be modified.
     */
    public void getAsArray( final T [] array );

    /**
     * Returns a list of Entities
     * @return List of Entities
     */
    public List<T> getAsList();

    /**
     * Sets the list being used for this List.
     *
     * @param entities The new list to be used for this
     *         SerializableEntitesList.
     */
    public void setList( final List<T> entities);

    /**
     * Returns the number of entities in the wrapped list.
     */
    public int size();

    /**
     * Reports whether the wrapped list holds no entities.
     */
    public boolean isEmpty();

    /**
     * Reports whether the wrapped list contains the given entity.
     */
    public boolean contains(Object entity);

    /**
     * Iterates over the entities in list order.
     */
    public Iterator<T> iterator();

    /**
     * Returns the entities as a new Object array.
     */
    public Object[] toArray();

    /**
     * Removes the first occurrence of the given entity.
     */
    public boolean remove(Object entity);

    /**
     * Removes every entity from the wrapped list.
     */
    public void clear();
    
    /**
     * Returns the index of the first match, or -1 if there is none.
     */
    public int indexOf(final Object object);
    
    /**
     * Returns the index of the last match, or -1 if there is none.
     */
    public int lastIndexOf(final Object object);

    /**
     * Returns a list iterator that starts at the given index.
     */
    public ListIterator<T> listIterator(int index);
    public ListIterator<T> listIterator();

    /**
     * Returns a view of the range from fromIndex, inclusive, to toIndex, exclusive.
     */
    public List<T> subList(
        int fromIndex,
        int toIndex);
    
    /**
     * This T is a fresh method type parameter that hides the interface's T, as in
     * java.util.Collection.
     */
    public <T> T[] toArray(T[] a);
    
    /**
     * Appends the entity to the end of the list.
     */
    public boolean add(T entity);
    
    /**
     * Reports whether every element of the collection is present.
     */
    public boolean containsAll( Collection<?> collection );

    /**
     * Appends all the entities in the collection.
     */
    boolean addAll( Collection<? extends T> collection );

    /**
     * Inserts all the entities at the given index.
     */
    boolean addAll(
            int index,
            Collection<? extends T> collection
        );

    /**
     * Removes every entity that is also in the collection.
     */
    boolean removeAll( Collection<?> collection );

    /**
     * Keeps only the entities that are also in the collection.
     */
    boolean retainAll( Collection<?> collection );

    /**
     * Declared to return IEntity rather than T, which is why the unchecked and raw-type warnings
     * are suppressed.
     */
    @SuppressWarnings({"unchecked","rawtypes"})
    public IEntity set(int index, T element);

    /**
     * Inserts the entity at the given index and shifts the later entries.
     */
    public void add(int index, T element);

    /**
     * Returns the entity at the given index.
     */
    public T get(int index);

    /**
     * Removes the entity at the given index and returns it.
     */
    public T remove(int index);
}
