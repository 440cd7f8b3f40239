package com.alibaba.cdk.mem;

import java.lang.ref.SoftReference;

public class SoftReferenceProxy<T> {

	/**
	 * Each thread builds and keeps its own instance, which the GC may clear under memory pressure.
	 */
	private ThreadLocal<SoftReference<T>> referenceHolder = new ThreadLocal<SoftReference<T>>();
	private Creator<T> creator = null;
	
	public static interface Creator<T> {
		public T create();	
		
		public T validate(T o);		
	}
		
	public void setCreator(Creator creator) {
		this.creator = creator;		
	}
	
	/**
	 * Get the SoftReference object from ThreadLocal. If it's not existed or reference caller cleared, return new one.
	 * If the creator validates the cached object to a non-null replacement, that replacement is cached and returned.
	 * @return
	 */
	public T get() {
		T ret = null;
				
		SoftReference<T> ref = referenceHolder.get();
		if (ref != null) {
			ret = ref.get();
		}
			
		if (ret != null) {
			if (creator != null) {
				T checked = creator.validate(ret);
				if (checked != null) {
					referenceHolder.remove();
					SoftReference<T> newRef = new SoftReference<T>(checked);
					referenceHolder.set(newRef);	
					ret = checked;
				}
			}
		} else {
			ret = createValue();
			// A null from create is not cached, so the next get calls create again.
			if (ret != null) {
				SoftReference<T> newRef = new SoftReference<T>(ret);
				referenceHolder.set(newRef);
			}
		}
				
		return ret;
	}

	

	private T createValue() {
		
		// Without a creator, get returns null whenever nothing is cached.
		return creator != null? creator.create() : null;
	}
}
