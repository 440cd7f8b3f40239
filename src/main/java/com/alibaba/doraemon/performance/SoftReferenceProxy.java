/*
 * Keeps one lazily built value per thread behind a soft reference, so the collector may reclaim it
 * and get() rebuilds it through the Creator. On a cache hit, a non-null result from validate is
 * cached and returned instead.
 */
package com.alibaba.doraemon.performance;

import java.lang.ref.SoftReference;

public class SoftReferenceProxy<T>{
	public interface Creator<T>{
		public T create();
		
		public T validate(T value);
	}
	
	private ThreadLocal<SoftReference<T>> cache = new ThreadLocal<SoftReference<T>>();
	
	private Creator<T> creator = null;
	
	public void setCreator(Creator creator) {
		this.creator = creator;
	}
	
	public T get(){
		T value = null;
		SoftReference<T> ref = cache.get();
		if(ref!=null)
			value = ref.get();
		
		if(value==null){
			value = createInstance();
			if(value!=null){
				ref = new SoftReference<T>(value);
				// A null from create is not cached, so each later call tries create again; with no
				// creator, get() returns null.
				cache.set(ref);
			}
		} else {
			if(creator!=null){
				// a non-null result of validate replaces the cached value
				T validated = creator.validate(value);
				if(validated!=null){
					cache.remove();
					ref = new SoftReference<T>(validated);
					cache.set(ref);
					return validated;
				}
			}
		}
		return value;
	}
	
	private T createInstance(){
		T instance = null;
		if(creator!=null)
			instance = creator.create();
		return instance;
	}
}
