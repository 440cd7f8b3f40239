/*
 * Wraps a caller-supplied list and forwards every List method to it unchanged, so the list is
 * stored by reference rather than copied and any change made through this wrapper reaches the
 * caller's list too. It adds two each methods on top. One maps every element through a Fun into a
 * new Queryable backed by a fresh ArrayList. The other runs an Action on every element for its
 * side effects only.
 */
package com.alibaba.sqliteorm.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * Queryable<T> implements List<T>
 */
public class Queryable<T> implements List<T> {
	/**
	 * Maps one element to one result; each(Fun) calls it once per element, in list order.
	 */
	public interface Fun<T, TResult> {
		public TResult map(T t);
	}

    /**
     * Receives each element in turn; each(Action) ignores any outcome and returns nothing.
     */
    public interface Action<T>{
        public void done(T t);
    }

	/**
	 * Every forwarding method dereferences this directly, so a null list makes them throw
	 * NullPointerException, while both each methods check for null first.
	 */
	public List<T> items;
	
	public Queryable(List<T> items) {
		this.items = items;
	}
	
	/**
	 * turn Queryable<T> into Queryable<TResult>
	 */
	public <TResult> Queryable<TResult> each(Fun<T, TResult> fun) {
		// A null backing list gives null rather than an empty Queryable, so the caller must check
		// the result.
		if (items==null) return null;
		
		// Results go into a new list, so the source stays untouched and the output has the same
		// size and order as items.
		List<TResult> results = new ArrayList<TResult>();
		for (T t: items) {
			results.add(fun.map(t));
		}
		
		return new Queryable<TResult>(results);
	} 
	
	@Override
	public boolean add(T object) {
		return items.add(object);
	}

	@Override
	public void add(int location, T object) {
		items.add(location, object);
	}

	@Override
	public boolean addAll(Collection<? extends T> collection) {
		return items.addAll(collection);
	}

	@Override
	public boolean addAll(int location, Collection<? extends T> collection) {
		return items.addAll(location, collection);
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public boolean contains(Object object) {
		return items.contains(object);
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return items.containsAll(collection);
	}

	@Override
	public T get(int location) {
		return items.get(location);
	}

	@Override
	public int indexOf(Object object) {
		return items.indexOf(object);
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return items.iterator();
	}

	@Override
	public int lastIndexOf(Object object) {
		return items.lastIndexOf(object);
	}

	@Override
	public ListIterator<T> listIterator() {
		return items.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int location) {
		return items.listIterator(location);
	}

	@Override
	public boolean remove(Object object) {
		return items.remove(object);
	}

	@Override
	public T remove(int location) {
		return items.remove(location);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return items.removeAll(collection);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return items.retainAll(collection);
	}

	@Override
	public T set(int location, T object) {
		return items.set(location, object);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public List<T> subList(int start, int end) {
		return items.subList(start, end);
	}

	@Override
	public <T1> T1[] toArray(T1[] array) {
		return items.toArray(array);
	}

	@Override
	public Object[] toArray() {
		return items.toArray();
	}

    public void each(Action<T> action){
        // A null backing list makes this a no-op, and the action is never called.
        if (this.items==null)return;
        for (T t: this.items){
            action.done(t);
        }
    }
}
