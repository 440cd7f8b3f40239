/*
 * Stores objects by int key in a SparseArray that is created on the first set. Both methods lock
 * on this object, and get returns null before any set or for an absent key.
 */
package org.robobinding.viewattribute;

import android.util.SparseArray;

final class ViewTagger {
	private SparseArray<Object> tags;

	ViewTagger() {
		this.tags = null;
	}

	public final void set(int key, Object value) {
		synchronized (this) {
			if (this.tags == null)
				this.tags = new SparseArray<Object>();
			this.tags.put(key, value);
		}
	}

	public final Object get(int key) {
		synchronized (this) {
			Object result = this.tags == null ? null : this.tags.get(key);
			return result;
		}
	}
}
